/*
 * Adapts an EmitItemProcessor, which needs a typed properties object on every call, to the
 * one-argument ItemProcessor contract. The factory turns a raw map into that properties model, and
 * process passes the same instance to each call. The lifecycle calls are forwarded unchanged, and
 * an order value is stored alongside for callers.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ProcessorProperties;
import com.ixsadex.fusion.schema.ModelGenerator;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultEmitResultItemProcessor implements ItemProcessor<EmitResult, EmitResult> {

    private final EmitItemProcessor processor;
    private final ProcessorProperties properties;
    private final int order;

    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    private DefaultEmitResultItemProcessor(EmitItemProcessor processor, ProcessorProperties properties, int order) {
        this.processor = processor;
        this.properties = properties;
        this.order = order;
    }

    public static <T extends ProcessorProperties> DefaultEmitResultItemProcessor create(EmitItemProcessor<T> processor, Class<T> iface, Map<String, Object> data, int order) {
        // The properties model is generated once here from the interface and the data map, not on
        // each process call.
        return new DefaultEmitResultItemProcessor(processor, ModelGenerator.generate(iface, data), order);
    }
    @Override
    public EmitResult process(EmitResult emitResult) {
        // Every item goes through with the same stored properties instance.
        return this.processor.process(emitResult, this.properties);
    }

    @Override
    public boolean isWorking() {
        return processor.isWorking();
    }

    @Override
    public void finish() {
        processor.finish();
    }

    @Override
    public void finish(long timeout, TimeUnit timeUnit) {
        processor.finish(timeout, timeUnit);
    }


    /**
     * The order is only stored and returned; nothing in this class sorts by it.
     */
    public int getOrder() {
        return order;
    }
}
