package com.ixsadex.fusion.connector.plugin.api.message.fetcher.content;

import com.ixsadex.fusion.connector.plugin.api.message.Message;

/**
 * Category for messages used for a transmitting content in chunks.  Chunked content can either
 * be sent as a stream or in serialized buffers, with each form of transmitting content having
 * its own set of message object.
 */
@SuppressWarnings("WeakerAccess")
public interface ContentChunk extends Message.Emitted, Message.Outbound {
}
