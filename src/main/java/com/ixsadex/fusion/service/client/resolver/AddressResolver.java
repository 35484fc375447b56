/*
 * Contract for picking one service address or listing all known ones.
 */
package com.ixsadex.fusion.service.client.resolver;

import java.util.List;
import java.util.Optional;

public interface AddressResolver {
    Optional<String> getAddress();
    List<String> getAllAddresses();
}
