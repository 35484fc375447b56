package com.ixsadex.fusion.connector.plugin.retryer;

import com.github.rholder.retry.Attempt;
import com.github.rholder.retry.RetryListener;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds guava-retrying Retryer instances with exponential waits and logging of every attempt.
 */
public class RetryHelper {
  private static final Logger logger = LogManager.getLogger(RetryHelper.class);

  /**
   * Build an exponential retry helper using guava-retrying. Provide your retry request id for more
   * traceable logging
   *
   * <p>Understands these different retry scenarios: retry when an exception is thrown, based on
   * reject patterns. retry when an exception is thrown, based on class type - retry when a specific
   * result is returned retry when a boolean condition is met
   *
   * <p>One needs to at least supply one of throwablePredicates, resultPredicates, or
   * exceptionsToRetry.
   *
   * @param multiplier The multiplier for exponential retry time
   * @param maxSleepTimeMs The max wait time between retries
   * @param maxWaitTimeMs Max time until retries should stop. If maxRetries are configured, they
   *     will be used instead.
   * @param maxRetries Max number of retries to attempt. If not null, overrides maxWaitTimeMs
   * @param doNotRetryExceptionRegexes Do not retry if the exception matches these regexes
   * @param throwablePredicates Retry when a throwable meeting certain conditions is thrown You
   *     might use this when matching on a generic class, such as IOException or SocketException.
   *     This is different from exceptionsToRetry
   * @param resultPredicates Retry when a result meeting certain conditions is met. Used with classes
   *     extending com.google.common.base.Predicate<S>. For example, a String result that matches a
   *     regex api error, or a response code which seems valid but doesn't match certain
   *     conditions.
   * @param exceptionsToRetry Retry when an exception is thrown when class matches the passed in
   *     exception class type. This is different from throwablePredicates
   * @param retryStats Optional retry statistics
   * @return a retry helper
   * @throws IllegalArgumentException if exponentialRetryBuilder is called with none of
   *     throwablePredicates, resultPredicates, or exceptionsToRetry sent in.
   */
  public static <S> Retryer<S> exponentialRetryBuilder(
      final String retryRequestId,
      final Long multiplier,
      final Long maxSleepTimeMs,
      final Long maxWaitTimeMs,
      final Integer maxRetries,
      final String doNotRetryExceptionRegexes,
      final RetryStats retryStats,
      final List<Predicate<Throwable>> throwablePredicates,
      final List<Predicate<S>> resultPredicates,
      final List<Class<? extends Throwable>> exceptionsToRetry) {

    // At least one retry condition is required; doNotRetryExceptionRegexes alone does not count as
    // one.
    if (isCollectionEmpty(throwablePredicates)
        && isCollectionEmpty(resultPredicates)
        && isCollectionEmpty(exceptionsToRetry)) {
      final String errorMsg =
          "You need to supply one or more of throwablePredicates, resultPredicates, or exceptionsToRetry when calling exponentialRetryBuilder.";
      throw new IllegalArgumentException(errorMsg);
    }

    // multiplier and maxSleepTimeMs are unboxed, so they must not be null. The wait after attempt
    // n is multiplier times 2^n ms, capped at maxSleepTimeMs; e.g. multiplier 100 gives 200, 400,
    // 800 ms.
    final RetryerBuilder<S> builder =
        RetryerBuilder.<S>newBuilder()
            .withWaitStrategy(
                WaitStrategies.exponentialWait(multiplier, maxSleepTimeMs, TimeUnit.MILLISECONDS));

    // stopAfterAttempt counts the first call, so maxRetries 3 means one call plus two retries. A
    // null or non-positive value falls back to the time limit, which requires a non-null
    // maxWaitTimeMs.
    if (maxRetries != null && maxRetries >= 1) {
      builder.withStopStrategy(StopStrategies.stopAfterAttempt(maxRetries));
    } else {
      builder.withStopStrategy(StopStrategies.stopAfterDelay(maxWaitTimeMs, TimeUnit.MILLISECONDS));
    }

    // log retry attempt details
    builder.withRetryListener(
        new RetryListener() {
          // Runs after every attempt, including a final success, so the stats see both outcomes.
          @Override
          public <V> void onRetry(final Attempt<V> attempt) {
            if (attempt.hasException()) {
              if (retryStats != null) {
                retryStats.logFailedAttempt(attempt.getAttemptNumber());
              }
              // Log at debug to see all errors
              if (logger.isDebugEnabled()) {
                logger.info(
                    "Exception may need retry for request={}, attemptNumber={}, errorMsg=[{}]",
                    retryRequestId,
                    attempt.getAttemptNumber(),
                    attempt.getExceptionCause().getMessage(),
                    attempt.getExceptionCause());
              } else if (attempt.getAttemptNumber() > 1) {
                logger.info(
                    "Exception may need retry for request={}, attemptNumber={}, errorMsg=[{}]",
                    retryRequestId,
                    attempt.getAttemptNumber(),
                    attempt.getExceptionCause().getMessage());
              }
            } else if (attempt.hasResult()) {
              // A result that a result predicate rejects counts as a failed attempt, not a success.
              if (resultPredicates != null
                  && resultPredicates.stream().anyMatch(p -> p.apply((S) attempt.getResult()))) {
                if (retryStats != null) {
                  retryStats.logFailedAttempt(attempt.getAttemptNumber());
                }
                return;
              }
              if (retryStats != null) {
                retryStats.logSuccessfulAttempt(attempt.getAttemptNumber());
              }
              if (attempt.getAttemptNumber() > 1) {
                if (retryStats != null) {
                  // the delay since the first attempt also includes the failed attempts and the
                  // waits between retries
                  retryStats.addTimeAwaitingRetry(attempt.getDelaySinceFirstAttempt());
                }
                logger.info(
                    "Retryer able to get result for request={} on attemptNumber={}, Time since first attempt: {} ms",
                    retryRequestId,
                    attempt.getAttemptNumber(),
                    attempt.getDelaySinceFirstAttempt());
              } else {
                logger.debug(
                    "Retryer received result on first attempt for request={}. Time taken: {} ms",
                    retryRequestId,
                    attempt.getDelaySinceFirstAttempt());
              }
            }
          }
        });

    // An exception that matches one of these patterns is not retried, whatever retry condition it
    // meets. Without patterns, no exception is excluded.
    final Predicate<Throwable> notIgnored =
        Strings.isNullOrEmpty(doNotRetryExceptionRegexes)
            ? Predicates.alwaysTrue()
            : input -> {
            // Patterns are separated by ";;;" and compiled again on every failed attempt. Each
            // pattern must match the whole class name or the whole message; e.g. ".*Timeout.*"
            // matches java.net.SocketTimeoutException.
            final String[] doNotRetryExceptionRegexesArray =
                doNotRetryExceptionRegexes.split(";;;");
            for (String doNotRetryExceptionRegex : doNotRetryExceptionRegexesArray) {
              Pattern pattern = Pattern.compile(doNotRetryExceptionRegex);
              // Check throwable type against regex
              if (pattern.matcher(input.getClass().getCanonicalName()).matches()) {
                return false;
              }
              // Check throwable error message against regex
              if (!Strings.isNullOrEmpty(input.getMessage())
                  && pattern.matcher(input.getMessage()).matches()) {
                return false;
              }
            }
            return true;
          };

    // Conditions accumulate with OR: a retry happens if any registered predicate, result check or
    // exception type matches. The exception conditions match only exceptions that are not ignored.
    if (throwablePredicates != null) {
      throwablePredicates.forEach(
          (Predicate<Throwable> retryPredicate) -> builder.retryIfException(Predicates.and(retryPredicate, notIgnored)));
    }

    if (resultPredicates != null) {
      resultPredicates.forEach((Predicate<S> resultPredicate) -> builder.retryIfResult(resultPredicate));
    }

    if (exceptionsToRetry != null) {
      exceptionsToRetry.forEach(
          (Class<? extends Throwable> ex) -> builder.retryIfException(input -> ex.isInstance(input) && notIgnored.apply(input)));
    }

    return builder.build();
  }

  /**
   * Treats null the same as an empty collection.
   */
  public static boolean isCollectionEmpty(final Collection<?> coll) {
    return coll == null || coll.isEmpty();
  }
}
