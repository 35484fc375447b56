/*
 * build first gets a fetch controller from the connector's factory, which uses its own injector
 * with the typed config. It then builds the job in a second injector holding the untyped config,
 * that controller and the processor map. Every job service is bound there, and the ConnectorJob it
 * returns is the only instance the caller gets.
 */
package com.ixsadex.fusion.connector.plugin.api.job;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.ixsadex.fusion.connector.plugin.api.Connector;
import com.ixsadex.fusion.connector.plugin.api.DefaultEventBus;
import com.ixsadex.fusion.connector.plugin.api.DefaultTaskManager;
import com.ixsadex.fusion.connector.plugin.api.EventBus;
import com.ixsadex.fusion.connector.plugin.api.TaskManager;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.controller.FetchController;
import com.ixsadex.fusion.connector.plugin.api.metrics.DefaultMetrics;
import com.ixsadex.fusion.connector.plugin.api.metrics.Metrics;
import com.ixsadex.fusion.connector.plugin.api.processor.DataProcessor;
import com.ixsadex.fusion.connector.plugin.api.processor.DataProcessorFactory;
import com.ixsadex.fusion.connector.plugin.api.processor.DefaultDataProcessor;
import com.ixsadex.fusion.connector.plugin.api.processor.DefaultDataProcessorFactory;
import com.ixsadex.fusion.connector.plugin.api.processor.EmitItemProcessor;
import com.ixsadex.fusion.connector.plugin.api.store.ConnectorDataStore;
import com.ixsadex.fusion.connector.plugin.api.store.TransientDataStore;
import com.ixsadex.fusion.connector.plugin.logging.LoggerProvider;

import java.util.Map;

import org.apache.logging.log4j.Logger;

/**
 * Builds each job in an injector of its own, so a job has its own processor, store, metrics and
 * tasks; its CircuitBreaker and MetricRegistry are new ones. The job and its data processor need
 * each other, which Guice resolves with a proxy.
 */
public class DefaultConnectorJobFactory implements ConnectorJobFactory {

  private final Connector connector;
  /**
   * Kept as Providers, so a processor is obtained only when it is looked up, not when the factory
   * is made.
   */
  private final Map<String, Provider<EmitItemProcessor>> processors;

  /**
   * @param processors the item processors by name, as DefaultDataProcessorFactory looks them up
   *                   (e.g. "content-processor")
   */
  public DefaultConnectorJobFactory(Connector connector, Map<String, Provider<EmitItemProcessor>> processors) {
    this.connector = connector;
    this.processors = processors;
  }

  @Override
  public ConnectorJob build(ConnectorConfig<?> config) {
    // Built outside the job injector, so the plugin's modules and fetcher bindings stay out of the
    // job's graph.
    FetchController fetchController = connector.getFactory().newFetchController(config);
    return Guice.createInjector(new AbstractModule() {
      @Override
      protected void configure() {
        // Bound as passed; only the controller's own injector sees the plugin's typed config.
        bind(ConnectorConfig.class).toInstance(config);
        bind(FetchController.class).toInstance(fetchController);
        // Singleton here, so the job's classes share one Logger, unlike the unscoped Logger in
        // Connector.Factory.
        bind(Logger.class).toProvider(LoggerProvider.class).in(Singleton.class);
        // A TypeLiteral is needed to bind the generic Map type, since erasure leaves Map.class
        // without its type arguments.
        bind(new TypeLiteral<Map<String, Provider<EmitItemProcessor>>>() { }).toInstance(processors);
        // Both ends of the job–processor cycle are singletons, so the proxy Guice inserts resolves
        // to the same two instances.
        bind(ConnectorJob.class).to(DefaultConnectorJob.class).in(Singleton.class);
        bind(DataProcessor.class).to(DefaultDataProcessor.class).in(Singleton.class);
        // Unscoped: each injection point gets a new factory.
        bind(DataProcessorFactory.class).to(DefaultDataProcessorFactory.class);
        bind(ConnectorDataStore.class).to(TransientDataStore.class).in(Singleton.class);
        bind(Metrics.class).to(DefaultMetrics.class).in(Singleton.class);
        bind(EventBus.class).to(DefaultEventBus.class).in(Singleton.class);
        bind(TaskManager.class).to(DefaultTaskManager.class).in(Singleton.class);
      }
    }).getInstance(ConnectorJob.class);
  }
}
