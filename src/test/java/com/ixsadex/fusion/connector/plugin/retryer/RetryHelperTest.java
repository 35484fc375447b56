/*
 * Tests RetryHelper's exponential retryer builder with calls that count their own attempts. The
 * shared helper retries only IOException, stops after 3 attempts and takes ";;;"-separated message
 * patterns that end retrying at once. The last test retries on a rejected result instead and reads
 * the retry stats' text to see which attempt succeeded.
 */
package com.ixsadex.fusion.connector.plugin.retryer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Exponential retry on a named exception, an attempt limit and ignore patterns. */
public class RetryHelperTest {

  private static Retryer<String> retryer(String doNotRetry) {
    // Only IOException is named for retry, and 3 is the attempt limit the tests rely on.
    return RetryHelper.exponentialRetryBuilder("req", 1L, 10L, null, 3, doNotRetry, new RetryStats(),
        null, null, Collections.singletonList(IOException.class));
  }

  @Test
  public void retriesNamedExceptionUntilSuccess() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    String result = retryer(null).call(() -> {
      // Fails with IOException on calls 1 and 2 and returns on call 3, just within the limit.
      if (calls.incrementAndGet() < 3) {
        throw new IOException("flaky");
      }
      return "ok";
    });
    assertEquals("ok", result);
    assertEquals(3, calls.get());
  }

  @Test
  public void stopsAtAttemptLimit() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    try {
      retryer(null).call(() -> {
        calls.incrementAndGet();
        throw new IOException("down");
      });
      fail();
    } catch (RetryException e) {
      // The third failure uses up the limit, so the retryer throws RetryException instead of the
      // IOException.
      assertEquals(3, e.getNumberOfFailedAttempts());
    }
    assertEquals(3, calls.get());
  }

  @Test
  public void givesUpAtOnceOnIgnoredException() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    try {
      // A matched pattern ends retrying with an ExecutionException wrapping the exception, not a
      // RetryException.
      retryer(".*Timeout.*;;;.*fatal.*").call(() -> {
        // the first message matches no pattern and is retried, the second matches and ends it
        throw new IOException(calls.incrementAndGet() == 1 ? "busy" : "fatal error");
      });
      fail();
    } catch (ExecutionException e) {
      assertEquals("fatal error", e.getCause().getMessage());
    }
    assertEquals(2, calls.get());

    // an exception of a type not named is not retried, though it matches no pattern
    calls.set(0);
    try {
      retryer(".*fatal.*").call(() -> {
        calls.incrementAndGet();
        // Not an IOException, so it gets no retry.
        throw new IllegalStateException("busy");
      });
      fail();
    } catch (ExecutionException e) {
      assertEquals("busy", e.getCause().getMessage());
    }
    assertEquals(1, calls.get());
  }

  @Test
  public void rejectedResultCountsAsFailedAttempt() throws Exception {
    RetryStats stats = new RetryStats();
    AtomicInteger calls = new AtomicInteger();
    Retryer<String> retryer = RetryHelper.exponentialRetryBuilder("req", 1L, 10L, null, 3, null, stats,
        null, Collections.singletonList("busy"::equals), null);
    assertEquals("ok", retryer.call(() -> calls.incrementAndGet() == 1 ? "busy" : "ok"));
    // The stats text records attempt 2 succeeding once and attempt 1 failing once.
    assertTrue(stats.toString(), stats.toString().startsWith("RetryStats{successfulAttemptMap={2=1}, failedAttemptMap={1=1},"));
  }
}
