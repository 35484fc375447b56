/*
 * Gives the delay before the next retry from the previous one. ExponentialBackoffRetryPolicy
 * multiplies it, caps the product, then adds uniform jitter scaled by the previous delay. DEFAULT
 * doubles up to 10 s with ±20% jitter.
 */
package com.ixsadex.fusion.service.client.grpc;

import java.util.Random;

public interface RetryPolicy {
    RetryPolicy DEFAULT = new ExponentialBackoffRetryPolicy(new Random(), 10000, 2.0, 0.2);
    long backoff(long lastBackoffMillis);

    static class ExponentialBackoffRetryPolicy implements RetryPolicy {
        private final Random random;
        private final long maxBackoffMillis;
        private final double multiplier;
        private final double jitter;

        public ExponentialBackoffRetryPolicy(Random random, long maxBackoffMillis, double multiplier, double jitter) {
            this.random = random;
            this.maxBackoffMillis = maxBackoffMillis;
            this.multiplier = multiplier;
            this.jitter = jitter;
        }

        @Override
        public long backoff(long lastBackoffMillis) {
            long nextBackoffMillis = Math.min((long) (lastBackoffMillis * multiplier), maxBackoffMillis);
            // Jitter is added after the cap, so the result can pass it; from 10000 ms, the cap
            // gives 10000 plus up to ±2000, that is 8000 to 12000.
            return nextBackoffMillis + uniformRandom(-jitter * lastBackoffMillis, jitter * lastBackoffMillis);
        }

        private long uniformRandom(double low, double high) {
            double mag = high - low;
            // nextDouble lies in [0,1), so the value falls in [low, high) before the cast
            // truncates toward zero.
            return (long) (random.nextDouble() * mag + low);
        }
    }
}
