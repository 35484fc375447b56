/*
 * Builds, from processor configuration, the list of item processors that each take and return an
 * EmitResult.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ProcessorConfigs;

import java.util.List;

public interface DataProcessorFactory {

    List<ItemProcessor<EmitResult, EmitResult>> create(ProcessorConfigs processorConfigs);

}
