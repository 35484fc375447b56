/*
 * Contract for a processor that transforms an EmitResult using a properties object passed on each
 * call, and that reports on and drives its own shutdown.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ProcessorProperties;

import java.util.concurrent.TimeUnit;

public interface EmitItemProcessor<T extends ProcessorProperties>  {

    public EmitResult process(EmitResult input, T properties);

    boolean isWorking();

    public void finish();

    public void finish(long timeout, TimeUnit timeUnit);

    /**
     * DefaultEmitResultItemProcessor does not forward this or isFinishing.
     */
    public boolean isFinished();

    public boolean isFinishing();


}
