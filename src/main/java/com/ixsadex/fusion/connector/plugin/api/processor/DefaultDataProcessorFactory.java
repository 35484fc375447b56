/*
 * Turns a processor config into an ordered list of item processors. The set of processors comes
 * from the JSON schema generated for ProcessorConfig: each entry under properties.processors gives
 * a default "name", used to find an injected Provider, and an order. For each entry, the matching
 * section of the given config is raw data, which is paired with the properties class resolved from
 * the processor's generic type. The resulting list is sorted by order, lowest first.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.FetcherProperties;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ContentProcessorProperties;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ProcessorConfigs;
import com.ixsadex.fusion.connector.plugin.api.processor.config.ProcessorProperties;
import com.ixsadex.fusion.schema.ModelGenerator;
import com.ixsadex.fusion.schema.SchemaAnnotations;
import com.ixsadex.fusion.schema.SchemaGenerator;
import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ObjectType;
import com.ixsadex.fusion.schema.types.RootSchemaType;
import com.ixsadex.fusion.schema.types.StringType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.logging.log4j.Logger;

/**
 * Builds the item processors from the given processor config, or from the ProcessorConfig schema
 * defaults when none is given. Each processor is resolved by its default "name" and run in order of
 * its declared order value.
 */
public class DefaultDataProcessorFactory implements DataProcessorFactory
{
  private final Logger logger;
  private final Map<String, Provider<EmitItemProcessor>> processors;
  private final ProcessorConfig defaultProcessorConfig;
  private final RootSchemaType defaultProcessorSchema;

  /**
   * Exists only to generate the default model and schema. Each property of DefaultProcessorConfigs
   * is one processor entry.
   */
  public interface ProcessorConfig extends ConnectorConfig<ProcessorConfig.Properties>
  {
    @Override
    @SchemaAnnotations.Property(title = "Default processor properties", required = true)
    Properties getProperties();

    interface DefaultProcessorConfigs
    extends ProcessorConfigs
    {
      @SchemaAnnotations.Property(title = "Content Processor", hints = "hidden")
      ContentProcessorProperties getContentProperties();
    }

    interface Properties
    extends FetcherProperties
    {
      @SchemaAnnotations.Property(title = "Processor Configuration", description = "Processor Configuration")
      DefaultProcessorConfigs getProcessors();
    }

  }

  @Inject
  public DefaultDataProcessorFactory(final Map<String, Provider<EmitItemProcessor>> processors,
                                     final Logger logger)
  {
    this.processors = processors;
    this.logger = logger;
    // Generated from an empty map, so only the schema defaults are used. create() falls back to it
    // when given no config.
    defaultProcessorConfig = ModelGenerator.generate(ProcessorConfig.class, Collections.emptyMap());
    defaultProcessorSchema = SchemaGenerator.generate(ProcessorConfig.class);
  }

  @Override
  public List<ItemProcessor<EmitResult, EmitResult>> create(ProcessorConfigs config)
  {
    List<ItemProcessor<EmitResult, EmitResult>> itemProcessors = new ArrayList<>();

    itemProcessors
        .addAll(createRuntimeProcessors(config != null ? config : defaultProcessorConfig.getProperties().getProcessors()));

    return itemProcessors;
  }

  private List<DefaultEmitResultItemProcessor> createRuntimeProcessors(ProcessorConfigs config)
  {
    Map<String, Object> processorsFromConfig = getProcessorsFromConfig(config);
    Map<String, AnyType> processorsProperties = getProcessorsProperties();

    List<DefaultEmitResultItemProcessor> runtimeProcessors = new ArrayList<>();

    // One processor is built per schema entry, whatever the given config holds. Each default name
    // must have a bound provider.
    processorsProperties.forEach((processor, type) -> {
      String processorName = getProcessorDefaultName((ObjectType) type);

      logger.debug("Creating a runtime processor named {}", processorName);

      runtimeProcessors.add(DefaultEmitResultItemProcessor.create(
          processors.get(processorName).get(),
          getPropertiesClass(processorName),
          getDataFromConfig(processor, processorsFromConfig),
          type.getOrder()
      ));
    });

    // Sorts ascending, like Integer.compare. Example: orders 20, 5 and 10 give 5, 10, 20. Entries
    // with equal order keep their relative position.
    runtimeProcessors.sort((processor1, processor2) -> {
      int order1 = processor1.getOrder();
      int order2 = processor2.getOrder();

      return (order1 < order2) ? -1 : ((order1 == order2) ? 0 : 1);
    });

    return runtimeProcessors;
  }

  private Map<String, Object> getProcessorsFromConfig(ProcessorConfigs config)
  {
    // Takes the raw "properties" map from the config's data. It may be null, which
    // getDataFromConfig() handles.
    return (Map) config._data().get("properties");
  }

  private Map<String, Object> getDataFromConfig(String name, Map<String, Object> fromConfig)
  {
    if (fromConfig == null)
    {
      return Collections.emptyMap();
    }

    // A processor with no section in the config gets an empty map.
    return fromConfig.containsKey(name) ? (Map) fromConfig.get(name) : Collections.emptyMap();
  }

  private Map<String, AnyType> getProcessorsProperties()
  {
    // Walks the schema path properties then processors, matching the
    // getProperties().getProcessors() accessors of ProcessorConfig.
    ObjectType properties = (ObjectType) defaultProcessorSchema.getProperties().get("properties");
    ObjectType processors = (ObjectType) properties.getProperties().get("processors");

    return processors.getProperties();
  }

  private String getProcessorDefaultName(final ObjectType processor)
  {
    Map<String, AnyType> properties = processor.getProperties();
    StringType type = (StringType) properties.get("name");

    return type.getDefaultValue();
  }

  @SuppressWarnings("unchecked")
  public Class<? extends ProcessorProperties> getPropertiesClass(String name)
  {
    // Gets an instance from the provider only to read its runtime class.
    Provider<?> provider = processors.get(name);
    Class<? extends EmitItemProcessor> processorClass =
        (Class<? extends EmitItemProcessor>) provider.get().getClass();
    Class<? extends ProcessorProperties> processorConfigClass = getConfigClass(processorClass);

    logger.debug("Processor configuration class {}", processorConfigClass);

    return processorConfigClass;
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends ProcessorProperties> getConfigClass(
      final Class<? extends EmitItemProcessor> clazz)
  {
    TypeToken<?> token = TypeToken.of(clazz);
    // Resolves EmitItemProcessor's first type parameter against the concrete class. Example: a
    // processor declared as EmitItemProcessor<FooProperties> yields FooProperties.
    TypeToken<?> resolved = token.resolveType(EmitItemProcessor.class.getTypeParameters()[0]);

    return cast(resolved.getRawType());
  }

  private static <T> Class<? extends T> cast(final Class<?> type)
  {
    return (Class<? extends T>) type;
  }
}
