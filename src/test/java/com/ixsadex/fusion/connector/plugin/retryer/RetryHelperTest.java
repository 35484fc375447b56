package com.ixsadex.fusion.connector.plugin.retryer;

import static org.junit.Assert.assertEquals;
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
    return RetryHelper.exponentialRetryBuilder("req", 1L, 10L, null, 3, doNotRetry, new RetryStats(),
        null, null, Collections.singletonList(IOException.class));
  }

  @Test
  public void retriesNamedExceptionUntilSuccess() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    String result = retryer(null).call(() -> {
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
      assertEquals(3, e.getNumberOfFailedAttempts());
    }
    assertEquals(3, calls.get());
  }

  @Test
  public void givesUpAtOnceOnIgnoredException() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    try {
      retryer(".*Timeout.*;;;.*fatal.*").call(() -> {
        // the first message matches no pattern and is retried, the second matches and ends it
        throw new IllegalStateException(calls.incrementAndGet() == 1 ? "busy" : "fatal error");
      });
      fail();
    } catch (ExecutionException e) {
      assertEquals("fatal error", e.getCause().getMessage());
    }
    assertEquals(2, calls.get());
  }
}
