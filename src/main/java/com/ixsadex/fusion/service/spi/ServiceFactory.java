package com.ixsadex.fusion.service.spi;

import io.grpc.BindableService;

/**
 * Creates one gRPC service, registered under its service name.
 */
public interface ServiceFactory {

  String getServiceName();

  /**
   * The context gives the factory its registry, channels and its own registry entry.
   */
  BindableService createService(ServiceContext context);
}
