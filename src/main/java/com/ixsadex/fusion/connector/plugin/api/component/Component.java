package com.ixsadex.fusion.connector.plugin.api.component;

/**
 * Marks the parts of a connector that a plugin defines and the Connector's factory creates
 * through Guice: the fetcher and the optional security filter, directory items, validation and
 * config suggester components.
 */
public interface Component {
}
