/*
 * Keeps every started connector plugin streaming to every connector API service that the service
 * registry currently lists. A background task runs five seconds after construction and again five
 * seconds after each pass ends. Each pass queries the registry, closes channels for services that
 * vanished, and opens a channel for each new or torn-down service. It then starts each plugin held
 * in plugins on each service channel. handleStart and handleStop only add or remove plugins by
 * type, so connections follow on the next pass. Each service channel owns its map of connected
 * plugins and is closed as a whole when any one stream errors or completes.
 */
package com.ixsadex.fusion.plugin.handler;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPluginModule;
import com.ixsadex.fusion.plugin.PluginModule;
import com.ixsadex.fusion.service.client.channel.ChannelFactory;
import com.ixsadex.fusion.service.proto.connector.ConnectorApiServiceGrpc;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;
import com.ixsadex.fusion.service.spi.ConnectorClientManager;

import io.grpc.Channel;
import io.grpc.ManagedChannel;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pf4j.Plugin;
import org.pf4j.PluginState;

public class ConnectorPluginModuleHandler implements PluginModuleHandler {

  private static final Logger logger = LogManager.getLogger(ConnectorPluginModuleHandler.class);
  /**
   * Read once at class load; a value that is not an integer makes Integer.parseInt throw and fails
   * class initialization.
   */
  private static String STREAMS_PROP="com.ixsadex.fusion.connector.plugin.streams";
  private static int NUM_STREAMS = Integer.parseInt(System.getProperty(STREAMS_PROP, "20"));

  private final ConnectorClientManager pluginClient;

  /**
   * Single thread, so discovery passes never overlap; run is also synchronized.
   */
  private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();


  /**
   * Filled by the first pass that manages to create the registry channel, then reused by every
   * later pass.
   */
  private final AtomicReference<Channel> serviceRegistryChannel = new AtomicReference<>();
  /**
   * Keyed by ServiceDescriptor id; an entry whose isShutdown flag is set gets replaced on the next
   * pass.
   */
  private final ConcurrentMap<String, ConnectorClientChannelInstance> connServices = new ConcurrentHashMap<>();

  private final ChannelFactory channelFactory;

  /**
   * One connector service's channel plus the plugin types already streaming over it; an instance
   * is never restarted after shutdown, only replaced by a new one.
   */
  private static class ConnectorClientChannelInstance {
    private final ServiceDescriptor serviceDescriptor;
    private final ConcurrentMap<String, ConnectorPluginModule> connectedPlugins = Maps.newConcurrentMap();
    private final ConnectorClientManager pluginClient;
    private final ChannelFactory channelFactory;
    private final BiConsumer<PluginModule, Throwable> errorListener;
    private final Consumer<PluginModule> completedListener;
    private Channel channel;
    private final AtomicBoolean isShutdown = new AtomicBoolean();
    /**
     * Copied at construction; each plugin type gets this many start calls on the channel.
     */
    private final int numStreams = NUM_STREAMS;

    public ConnectorClientChannelInstance(ChannelFactory channelFactory, ConnectorClientManager pluginClient,
                                          ServiceDescriptor serviceDescriptor) {
      this.channelFactory = channelFactory;
      this.pluginClient = pluginClient;
      this.serviceDescriptor = serviceDescriptor;

      // Any single stream error or completion tears down the whole channel; the next run() opens a
      // new one while the service stays registered.
      this.errorListener = (plugin, ex) -> {
        logger.error(String.format("Plugin error; shutting down channel: %s", plugin), ex);
        shutdown();
      };

      this.completedListener = plugin -> {
        logger.info(String.format("Plugin completed; shutting down channel: %s", plugin));
        shutdown();
      };
    }


    /**
     * Must run before startPluginIfNeeded or shutdown, which both use the channel built here from
     * the descriptor's address and port.
     */
    public void startup() {
      ServiceDescriptor.ServerAddress address = serviceDescriptor.getAddress();
      this.channel = channelFactory.newChannel(address.getAddress(), address.getPort());
    }

    private void shutdown() {
      // compareAndSet lets only the first caller close the channel, since listeners of many
      // streams can fire at once.
      if (isShutdown.compareAndSet(false, true)) {
        ((ManagedChannel) this.channel).shutdownNow();
        try {
          ((ManagedChannel) this.channel).awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          // The interrupt flag is restored before rethrowing unchecked, and connectedPlugins is
          // then left uncleared.
          Thread.currentThread().interrupt();
          throw new RuntimeException("Interrupted while shutting down channel", e);
        }
        connectedPlugins.clear();
      }
    }

    public void startPluginIfNeeded(ConnectorPluginModule plugin) {
      // Keyed by type, so a type already started here is skipped; with numStreams 20 a new type
      // gets 20 start calls sharing one channel and the same listeners, so one failing stream
      // closes all 20.
      if (!connectedPlugins.containsKey(plugin.getType())) {
        // Open numStreams connections for the plugin on this channel
        IntStream.rangeClosed(1, numStreams).forEach(counter -> {
          pluginClient.start(plugin, this.channel, errorListener, completedListener);
          connectedPlugins.put(plugin.getType(), plugin);
        });
        logger.info("{} -OK-> [{}] connections to channel [{}]", plugin.getType(), numStreams, channel.authority());
      }
    }

    /**
     * Only forgets the type once its wrapper reports STOPPED; it does not close any streams
     * itself.
     */
    public void removeStoppedPluginIfNeeded(ConnectorPluginModule plugin) {
      if (connectedPlugins.containsKey(plugin.getType()) &&
          connectedPlugins.get(plugin.getType()).getWrapper().getPluginState() == PluginState.STOPPED) {
        connectedPlugins.remove(plugin.getType());
        logger.info("Plugin '{}' was stopped. Connections were removed", plugin.getType());
      }
    }

  }

  private final ConcurrentMap<String, ConnectorPluginModule> plugins = Maps.newConcurrentMap();

  @Inject
  public ConnectorPluginModuleHandler(ConnectorClientManager pluginClient, ChannelFactory channelFactory) {
    this.pluginClient = pluginClient;
    this.channelFactory = channelFactory;

    // First discovery pass runs five seconds after construction.
    scheduledExecutor.schedule(this::doRunAndReschedule, 5, TimeUnit.SECONDS);
  }

  /**
   * The finally block reschedules even after an exception, so a failing registry delays discovery
   * but never ends it.
   */
  private void doRunAndReschedule() {
    try {
      run();
    } catch (Exception e) {
      logger.error("Problem discovering services in connector",e);
    } finally {
      scheduledExecutor.schedule(this::doRunAndReschedule, 5, TimeUnit.SECONDS);
    }
  }

  private synchronized void run() {
    // The registry channel is created only once; if creation throws, this pass gives up and the
    // next one retries.
    if (serviceRegistryChannel.get() == null) {
      Channel ch = null;
      try {
        ch = channelFactory.newChannel(ServiceRegistryGrpc.SERVICE_NAME);
        serviceRegistryChannel.set(ch);
      } catch (Exception e) {
        if (ch != null) {
          ((ManagedChannel) ch).shutdownNow();
          try {
            ((ManagedChannel) ch).awaitTermination(1, TimeUnit.SECONDS);
          } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted while waiting for channel to shutdown", e);
          }
        }
        logger.warn("Service registry not ready - will try again");
        return;
      }
    }
    // Asks the registry for every instance of the connector API service; a failing query
    // propagates to doRunAndReschedule, which logs it.
    List<ServiceDescriptor> descriptors =
        ServiceRegistryGrpc
        .newBlockingStub(serviceRegistryChannel.get())
        .query(ServiceQueryRequest.newBuilder()
                      .setName(ConnectorApiServiceGrpc.SERVICE_NAME)
                      .build())
        .getMatchesList();

    // Example: the map holds {a, b} and the registry returns {b, c}; a is removed and shut down, b
    // is kept, and c is created below.
    Set<String> existing = connServices.keySet();
    Set<String> live = descriptors.stream().map(ServiceDescriptor::getId).collect(Collectors.toSet());
    Sets.SetView<String> noLongerLive = Sets.difference(existing, live);
    // Entries leave the map before any of their channels is closed.
    List<ConnectorClientChannelInstance> removed =
        noLongerLive
        .stream()
        .map(connServices::remove)
        .collect(Collectors.toList());
    removed.forEach(rec -> rec.shutdown());

    // For each service that doesn't have an open channel, create a new channel
    descriptors.forEach(descriptor -> {
      // A shut-down instance is overwritten by a fresh one with a new channel, which is how a
      // torn-down service reconnects.
      if (!connServices.containsKey(descriptor.getId())
          || connServices.get(descriptor.getId()).isShutdown.get()) {
        ConnectorClientChannelInstance connServInst =
            new ConnectorClientChannelInstance(channelFactory, pluginClient, descriptor);
        connServInst.startup();
        connServices.put(descriptor.getId(), connServInst);
      }
    });

    // Every plugin is offered to every service; e.g. 2 plugins and 3 services with numStreams 20
    // give 120 start calls on the first pass, then none until a channel is torn down.
    plugins.values().forEach(p -> connServices.values().forEach(cs -> cs.startPluginIfNeeded(p)));

  }

  @Override
  public boolean canHandle(Plugin plugin) {
    return plugin instanceof ConnectorPluginModule;
  }

  @Override
  public void handleStart(Plugin plugin) {
    // Other plugin kinds are logged and ignored rather than rejected.
    if (!(plugin instanceof ConnectorPluginModule)) {
      logger.warn("Can not handle '{}', not an instance of ConnectorPluginModule", plugin.getWrapper().getPluginId());
      return;
    }

    ConnectorPluginModule pluginModule = (ConnectorPluginModule) plugin;
    // Replaces any plugin of the same type; its connections open on the next pass, within about
    // five seconds.
    plugins.put(pluginModule.getType(), pluginModule);
  }

  @Override
  public void handleStop(Plugin plugin) {
    if (!(plugin instanceof ConnectorPluginModule)) {
      logger.warn("Can not handle '{}', not an instance of ConnectorPluginModule", plugin.getWrapper().getPluginId());
      return;

    }

    ConnectorPluginModule pluginModule = (ConnectorPluginModule) plugin;
    logger.info("Stopping Plugin module {}", pluginModule.getName());
    // Stops by type before removing records, so removeStoppedPluginIfNeeded can see the STOPPED
    // state.
    pluginClient.stop(pluginModule.getType());

    connServices.values().forEach(cs -> cs.removeStoppedPluginIfNeeded(pluginModule));
    // Dropped from plugins so later passes stop starting it on new channels.
    plugins.remove(pluginModule.getType());
  }
}
