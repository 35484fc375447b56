package com.ixsadex.fusion.service.spi;

import io.grpc.BindableService;

/**
 * Gathers the services of the program that loads gRPC plugin modules; that program implements it.
 */
public interface ServiceCollator {

  /**
   * Adds a service to be served and registered as a primary service.
   */
  ServiceWithAddress addPrimaryService(BindableService service);

  /**
   * An added service with the id it is registered under.
   */
  interface ServiceWithAddress {
    /**
     * The id the added service is registered under.
     */
    String getServiceId();
  }
}
