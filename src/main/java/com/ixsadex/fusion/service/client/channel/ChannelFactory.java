/*
 * Contract for obtaining gRPC channels by registry service name, by host and port, by a default
 * address or to an in-process endpoint, plus methods that lend a channel to a handler.
 */
package com.ixsadex.fusion.service.client.channel;

import io.grpc.Channel;

import java.util.Collection;
import java.util.function.Function;

public interface ChannelFactory {

    Channel newChannel(String serviceName);

    Channel newChannel(String address, int port);

    Collection<Channel> newChannels(String serviceName);

    /**
     * Throws unless an implementation overrides it.
     */
    default Channel newDefaultChannel() {
        throw new RuntimeException("Not implemented");
    }

    <R> R getWithChannel(String address, int port, Function<Channel, R> handler);

    <R> R getWithDefaultChannel(Function<Channel, R> handler);

    Channel getLocalChannel();
}
