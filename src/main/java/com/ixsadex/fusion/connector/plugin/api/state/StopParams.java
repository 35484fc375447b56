/*
 * Immutable stop parameters, a wait time and an abort flag, built directly or through the builder.
 * DefaultStateManager hands them to listeners on stopping and terminated.
 */
package com.ixsadex.fusion.connector.plugin.api.state;

public class StopParams {
    private final long waitTime;
    private final boolean abort;

    public StopParams(long waitTime, boolean abort) {
        this.waitTime = waitTime;
        this.abort = abort;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public boolean isAbort() {
        return abort;
    }

    public static class Builder {
        private boolean abort;
        private long waitTime;

        public Builder() {
            this.abort = false;
            // With these defaults, build() without setters gives StopParams(-1, false).
            this.waitTime = -1;
        }

        public StopParams build() {
            return new StopParams(waitTime, abort);
        }

        /**
         * Each setter returns the builder so that calls can be chained before build.
         */
        public Builder withAbort(boolean value) {
            this.abort = value;
            return this;
        }

        public Builder withWaitTime(long value) {
            this.waitTime = value;
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
