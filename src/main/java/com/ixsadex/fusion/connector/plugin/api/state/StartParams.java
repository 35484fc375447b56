/*
 * Empty start-parameter object; its builder makes a new instance that listeners receive on
 * starting and running.
 */
package com.ixsadex.fusion.connector.plugin.api.state;

public class StartParams {

    public static class Builder {

        public StartParams build() {
            return new StartParams();
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
