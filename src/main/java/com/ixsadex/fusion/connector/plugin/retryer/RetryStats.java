/*
 * Collects retry counters that can be shared across threads: per attempt number, how many attempts
 * succeeded and how many failed, plus the total milliseconds spent before successful retries.
 * Callers record events through the log and add methods, and toString renders the whole state in
 * one line.
 */
package com.ixsadex.fusion.connector.plugin.retryer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keep track of retry attempts
 */
public class RetryStats {
  /**
   * Keys are attempt numbers and values are how many times an attempt with that number was
   * recorded.
   */
  private ConcurrentMap<Long, Long> successfulAttemptMap = new ConcurrentHashMap<>();
  private ConcurrentMap<Long, Long> failedAttemptMap = new ConcurrentHashMap<>();
  private AtomicLong totalMsAwaitingRetries = new AtomicLong();

  public void logSuccessfulAttempt(long attemptNumber) {
    successfulAttemptMap.putIfAbsent(attemptNumber, 0L);
    // putIfAbsent seeds 0 first, so compute never sees a null value; compute is atomic per key.
    // Logging attempt 2 twice gives {2=2}.
    successfulAttemptMap.compute(attemptNumber, (key, val) -> val + 1L);
  }

  public void logFailedAttempt(long attemptNumber) {
    failedAttemptMap.putIfAbsent(attemptNumber, 0L);
    failedAttemptMap.compute(attemptNumber, (key, val) -> val + 1L);
  }

  /**
   * Values accumulate without bounds; the caller supplies milliseconds.
   */
  public void addTimeAwaitingRetry(long timeAwaitingRetry) {
    totalMsAwaitingRetries.addAndGet(timeAwaitingRetry);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("RetryStats{");
    sb.append("successfulAttemptMap=").append(successfulAttemptMap);
    sb.append(", failedAttemptMap=").append(failedAttemptMap);
    // Example output: RetryStats{successfulAttemptMap={1=3}, failedAttemptMap={},
    // totalMsAwaitingRetries=0ms}.
    sb.append(", totalMsAwaitingRetries=").append(totalMsAwaitingRetries).append("ms");
    sb.append('}');
    return sb.toString();
  }
}
