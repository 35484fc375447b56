/*
 * Runs a list of same-typed processors as a chain, feeding each output into the next one, and fans
 * the lifecycle calls out to all of them.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ItemProcessorController<T> {
    private final List<ItemProcessor<T, T>> processors;

    public ItemProcessorController(List<ItemProcessor<T,T>> processors) {
        this.processors = processors;
    }

    public boolean isWorking() {
        return processors.stream().anyMatch( ItemProcessor::isWorking);
    }

    public void finish() {
        // The parallel stream calls finish on the processors in no fixed order and may run them
        // concurrently.
        processors.parallelStream().forEach( ItemProcessor::finish);
    }

    public void finish(long timeoutPerItem, TimeUnit timeUnit) {
        // The timeout is handed to each processor separately; it does not bound the total time.
        processors.parallelStream().forEach( it-> it.finish(timeoutPerItem,timeUnit));
    }

    /**
     * A null output stops the chain and returns that step's input, so later processors are
     * skipped. For example, if A gives x and B gives null, the result is x and C never runs. An
     * empty list returns the input unchanged.
     */
    public T process(T input) {
        T output = null;
        for (ItemProcessor<T,T> p: processors) {
            output = p.process(input);
            if(output == null) {
                return input;
            }
            input = output;
        }
        return (output == null) ? input : output;
    }
}
