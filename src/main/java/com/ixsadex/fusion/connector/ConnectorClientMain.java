/*
 * Command-line entry point that deploys connector plugin zips and keeps each one running until a
 * TCP connection arrives on a stop port. main gathers zip paths from the arguments, expanding
 * directories to their zip entries. For each zip it builds an instance, starts the plugin,
 * registers a shutdown hook and blocks on the stop socket, then stops the plugin before moving to
 * the next zip. The constructor builds a separate Guice injector per zip from the connector
 * bindings plus a PluginManagerModule rooted at the zip's folder, and loads the plugin whose id
 * start and stop later use.
 */
package com.ixsadex.fusion.connector;

import com.google.common.collect.Lists;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.name.Names;
import com.ixsadex.fusion.connector.plugin.api.plugin.ConnectorPlugin;
import com.ixsadex.fusion.plugin.handler.ConnectorPluginModuleHandler;
import com.ixsadex.fusion.plugin.handler.PluginModuleHandler;
import com.ixsadex.fusion.plugin.module.PluginManagerModule;
import com.ixsadex.fusion.service.client.channel.ChannelFactory;
import com.ixsadex.fusion.service.client.channel.impl.DiscoveryChannelFactory;
import com.ixsadex.fusion.service.client.resolver.AddressResolver;
import com.ixsadex.fusion.service.spi.ConnectorClientManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pf4j.PluginManager;

public class ConnectorClientMain {

  private static final Logger logger = LogManager.getLogger(ConnectorClientMain.class);

  private static String PLUGIN_STOP_KEY = "com.ixsadex.fusion.plugin.stop.port";
  private static String DEFAULT_STOP_PORT = "55051";
  /**
   * Both system properties are read once when the class loads; a non-numeric stop port makes
   * parseInt throw and class initialization fail.
   */
  private static int PLUGIN_STOP_PORT = Integer.parseInt(System.getProperty(PLUGIN_STOP_KEY,
      DEFAULT_STOP_PORT));

  private static String FUSION_RPC_HOSTS_KEY = "com.ixsadex.fusion.plugin.hosts";
  private static String DEFAULT_HOST = "localhost:8771";
  /**
   * Passed unchanged to the "hosts" binding, where ClientAppAddressResolver splits it on commas.
   */
  private static String FUSION_RPC_LIST_HOSTS = System.getProperty(FUSION_RPC_HOSTS_KEY,
      DEFAULT_HOST);

  private final String pluginId;
  private final PluginManager pluginManager;

  private static void showUsage() {
    // The -D options are the JVM's, so they go before -jar.
    System.out.println("USAGE: java "
        + "[-D" + PLUGIN_STOP_KEY + "=PLUGIN_STOP_PORT] "
        + "[-D" + FUSION_RPC_HOSTS_KEY + "=FUSION_RPC_HOSTS] "
        + "[-D" + ConnectorPlugin.PLUGIN_TYPE_SUFFIX_KEY + "=PLUGIN_TYPE_SUFFIX] "
        + "-jar connector-plugin-client-uberjar.jar PLUGIN_ZIP_OR_DIR [PLUGIN_ZIP_OR_DIR, ...]\n"
        + "FUSION_RPC_HOSTS = The list of host:port (comma separated) of the Fusion Connector services. Default \""
        + DEFAULT_HOST + "\"\n"
        + "PLUGIN_TYPE_SUFFIX_KEY = Plugin type suffix \n"
        + "PLUGIN_STOP_PORT = The port on which a connection stops the client. Default "
        + DEFAULT_STOP_PORT + "\n"
        + "PLUGIN_ZIP_OR_DIR = A Connector plugin zip file to deploy, or a directory containing plugin zips."
        + "You are required to provide at least one zip or directory, but you can specify as many as you need.\n");

    // Exit status 1 ends the JVM, so main never continues past a failed argument check.
    System.exit(1);
  }

  public ConnectorClientMain(Path connectorPluginZipFile) throws Exception {
    // The zip's parent directory becomes the plugin root given to PluginManagerModule.
    Path pluginDir = connectorPluginZipFile.getParent();

    Module connectorModule = new AbstractModule() {
      @Override
      protected void configure() {
        MapBinder<String, PluginModuleHandler> pluginTypeHandlerBinder =
            MapBinder.newMapBinder(binder(), String.class, PluginModuleHandler.class);

        // The map key is the handler class's fully qualified name, so lookups must use that exact
        // string.
        pluginTypeHandlerBinder
            .addBinding(ConnectorPluginModuleHandler.class.getName())
            .to(ConnectorPluginModuleHandler.class);

        bind(ConnectorClientManager.class).to(DefaultConnectorClientManager.class);
        bind(String.class)
            .annotatedWith(Names.named("hosts"))
            .toInstance(FUSION_RPC_LIST_HOSTS);

        // Eager singletons are created when the injector is built, one per injector, so each
        // deployed zip gets its own resolver with its own host cycle.
        bind(AddressResolver.class).to(ClientAppAddressResolver.class).asEagerSingleton();
        bind(ChannelFactory.class).to(DiscoveryChannelFactory.class).asEagerSingleton();
      }
    };

    Injector injector = Guice.createInjector(connectorModule, new PluginManagerModule(pluginDir));

    pluginManager = injector.getInstance(PluginManager.class);
    // Loading must come before start and stop, which both act on the id returned here.
    pluginId = pluginManager.loadPlugin(connectorPluginZipFile);
  }

  public void start() throws IOException {
    pluginManager.startPlugin(pluginId);
  }

  public void stop() {
    pluginManager.stopPlugin(pluginId);
  }

  public static void main(String[] args) throws Exception {
    // showUsage exits the JVM, so a run with no arguments ends here.
    if (args.length < 1) {
      showUsage();
    }

    List<Path> connectorPluginZipFiles = Lists.newArrayList();

    for (String arg : args) {
      Path connectorPluginZipFileOrDir = Paths.get(arg);

      if(!Files.exists(connectorPluginZipFileOrDir)){
        logger.error("Error: " + arg + " is not a valid path to a zip or directory");
        System.exit(1);
        return;
      }

      if(Files.isDirectory(connectorPluginZipFileOrDir)){
        try (DirectoryStream<Path> stream =
                 Files.newDirectoryStream(connectorPluginZipFileOrDir, "*.{zip}")) {

          for (Path entry : stream) {
            connectorPluginZipFiles.add(entry);
          }
        } catch (IOException ex){
          throw new RuntimeException(String.format("Error reading folder %s: %s", arg, ex.getMessage()), ex);
        }
      } else {
        connectorPluginZipFiles.add(connectorPluginZipFileOrDir);
      }
    }

    for(Path connectorPluginZipFile : connectorPluginZipFiles){
      ConnectorClientMain connectorClientMain = new ConnectorClientMain(connectorPluginZipFile);

      connectorClientMain.start();

      // The hook runs on every JVM exit, including the System.exit at the end of main, so stop can
      // be reached both here and after a stop request.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        connectorClientMain.stop();
        System.err.println("*** " + ConnectorClientMain.class.getSimpleName()
            + " shut down");
      }));

      logger.info("Client started. Listening for stop request on port {}",
          PLUGIN_STOP_PORT);

      // accept blocks until any client connects and reads nothing from it; the port is opened anew
      // for each zip, so the next zip is deployed only after this one has been stopped.
      try (ServerSocket stopSocket = new ServerSocket(PLUGIN_STOP_PORT)) {
        stopSocket.accept();
        logger.info("Stop request received on port {}. Stopping the server",
            PLUGIN_STOP_PORT);
      }
      connectorClientMain.stop();
    }

    // The discovery scheduler, the channels' executor and any fetch controller still running are
    // not daemon threads, so the JVM would not end by itself.
    System.exit(0);

  }
}
