/*
 * Splits a comma-separated host list once and hands its entries out round-robin, without end,
 * through getAddress, while getAllAddresses returns the whole split list.
 */
package com.ixsadex.fusion.connector;

import com.google.common.collect.Iterables;
import com.ixsadex.fusion.service.client.resolver.AddressResolver;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

public class ClientAppAddressResolver implements AddressResolver {

  private final List<String> rpcHosts;
  private final Iterator<String> iterator;

  @Inject
  public ClientAppAddressResolver(@Named("hosts") String hosts) {
    this.rpcHosts = splitHosts(hosts);
    // Iterables.cycle repeats the list forever, so with "a:1,b:2" successive getAddress calls
    // return a:1, b:2, a:1 and so on.
    this.iterator = Iterables.cycle(rpcHosts).iterator();
  }

  @Override
  public Optional<String> getAddress() {
    return Optional.of(iterator.next());
  }

  @Override
  public List<String> getAllAddresses() {
    return rpcHosts;
  }

  private List<String> splitHosts(String hosts) {
    // Entries are kept exactly as written, so any spaces around commas stay part of a host string.
    return Arrays.stream(hosts.split(",")).collect(Collectors.toList());
  }

}
