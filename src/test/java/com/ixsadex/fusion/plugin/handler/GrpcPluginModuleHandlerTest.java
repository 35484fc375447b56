/*
 * Checks that GrpcPluginModuleHandler, when it starts a GrpcPluginModule, creates one service per
 * ServiceFactory, passes each service to the given ServiceCollator, and gives each service a
 * ServiceContext whose own descriptor is the registry entry made for it. The collator stands in
 * for registration: it stores a descriptor in the shared registry map under a fresh id and returns
 * that id. An in-process server named LOCAL serves registry queries from the same map and answers
 * only exact name-and-id matches. The test can pass only if each context resolves the descriptor
 * for its own service. The module reads its descriptor from a plugin.properties file written into
 * a temporary folder.
 */
package com.ixsadex.fusion.plugin.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsadex.fusion.service.client.channel.impl.DiscoveryChannelFactory;
import com.ixsadex.fusion.service.proto.registry.ServiceDescriptor;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryRequest;
import com.ixsadex.fusion.service.proto.registry.ServiceQueryResponse;
import com.ixsadex.fusion.service.proto.registry.ServiceRegistryGrpc;
import com.ixsadex.fusion.service.spi.GrpcPluginModule;
import com.ixsadex.fusion.service.spi.ServiceCollator;
import com.ixsadex.fusion.service.spi.ServiceContext;
import com.ixsadex.fusion.service.spi.ServiceFactory;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pf4j.DefaultPluginManager;
import org.pf4j.FusionPluginDescriptorFinder;
import org.pf4j.PluginWrapper;

/** A gRPC plugin module's services are created, collated and find their own registry entry. */
public class GrpcPluginModuleHandlerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * This map is written by the collator and read by the LOCAL server's query handler, so both
   * sides see the same entries.
   */
  private final Map<String, ServiceDescriptor> registry = new ConcurrentHashMap<>();
  /**
   * Contexts are kept in creation order, so index 0 belongs to the first factory returned by
   * loadServiceFactories.
   */
  private final List<ServiceContext> contexts = new ArrayList<>();

  /**
   * Each factory records the context it is given and returns a service whose definition has only
   * the service name and no methods, which is enough to carry the name into the collator.
   */
  private ServiceFactory factory(String name) {
    return new ServiceFactory() {
      public String getServiceName() { return name; }

      public BindableService createService(ServiceContext context) {
        contexts.add(context);
        return () -> ServerServiceDefinition.builder(name).build();
      }
    };
  }

  @Test
  public void startsServicesThatResolveTheirOwnDescriptor() throws Exception {
    // the caller's collator registers each service in the local registry under a new id
    ServiceCollator collator = service -> {
      // The id comes from the map's current size, so the first service gets id-0 and the second
      // gets id-1.
      String id = "id-" + registry.size();
      registry.put(id, ServiceDescriptor.newBuilder().setId(id)
          .setName(service.bindService().getServiceDescriptor().getName()).build());
      // The collator's result exposes only the new id.
      return () -> id;
    };
    Server local = InProcessServerBuilder.forName("LOCAL").directExecutor()
        .addService(new ServiceRegistryGrpc.ServiceRegistryImplBase() {
          @Override
          public void query(ServiceQueryRequest req, StreamObserver<ServiceQueryResponse> observer) {
            // A descriptor matches only when both its name and its id equal the request's, so a
            // lookup by name alone, or with another service's id, returns nothing.
            observer.onNext(ServiceQueryResponse.newBuilder().addAllMatches(registry.values().stream()
                .filter(d -> d.getName().equals(req.getName()) && d.getId().equals(req.getId()))
                .collect(Collectors.toList())).build());
            observer.onCompleted();
          }
        }).build().start();

    Path dir = tmp.newFolder("grpc-plugin").toPath();
    Files.write(dir.resolve("plugin.properties"),
        "plugin.id=grpc-plugin\nplugin.class=Module\nplugin.version=1.0.0\n".getBytes());
    // The wrapper joins a plain DefaultPluginManager over the temporary root with the descriptor
    // read from the folder, using the test's own class loader.
    PluginWrapper wrapper = new PluginWrapper(new DefaultPluginManager(tmp.getRoot().toPath()),
        new FusionPluginDescriptorFinder("5.0.0").find(dir), dir, getClass().getClassLoader());
    GrpcPluginModule module = new GrpcPluginModule(wrapper) {
      @Override
      public List<ServiceFactory> loadServiceFactories() {
        return List.of(factory("test.First"), factory("test.Second"));
      }
    };
    try {
      GrpcPluginModuleHandler handler = new GrpcPluginModuleHandler(new DiscoveryChannelFactory(null), collator, null);
      assertTrue(handler.canHandle(module));
      handler.handleStart(module);

      // Two entries show that the collator ran once for each factory.
      assertEquals(2, registry.size());
      assertEquals("id-0", contexts.get(0).getOwnDescriptor().get().getId());
      assertEquals("test.First", contexts.get(0).getOwnDescriptor().get().getName());
      assertEquals("id-1", contexts.get(1).getOwnDescriptor().get().getId());
      assertEquals("test.Second", contexts.get(1).getOwnDescriptor().get().getName());
    } finally {
      // Shutting down in finally frees the in-process name LOCAL, because gRPC will not register a
      // second in-process server under a name that is still in use.
      local.shutdownNow();
    }
  }
}
