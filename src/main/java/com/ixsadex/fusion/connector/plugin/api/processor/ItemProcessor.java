/*
 * Generic transform of one item, with a busy check plus open-ended or time-bounded finish.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import java.util.concurrent.TimeUnit;

public interface ItemProcessor<I, O> {
    public O process(I item);

    boolean isWorking();

    public void finish();

    public void finish(long timeout, TimeUnit timeUnit);

}
