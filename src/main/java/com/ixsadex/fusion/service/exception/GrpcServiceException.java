/*
 * Static helpers turn a gRPC Status, a message, an optional cause and optional detail strings into
 * a StatusRuntimeException, some logging at error level first and some throwing it. Every path
 * ends in buildStatus, which sets the description, attaches the cause and appends each detail. The
 * throw variants never return normally.
 */
package com.ixsadex.fusion.service.exception;

import com.google.common.base.Strings;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Logger;

public class GrpcServiceException {

  public static StatusRuntimeException createException(Status status, Throwable cause, String message, String... details) {
    return buildStatus(status, cause, message, details).asRuntimeException();
  }

  /**
   * A null or empty message keeps the status's own description; a null cause attaches nothing.
   */
  private static Status buildStatus(Status status, Throwable cause, String message, String... details) {
    if (!Strings.isNullOrEmpty(message)) {
      status = status.withDescription(message);
    }

    if (cause != null) {
      status = status.withCause(cause);
    }

    // Each detail is appended by augmentDescription, so message "bad id" with details "a" and "b"
    // gives the description "bad id\na\nb". The details array itself must not be null, and a call
    // with no extras appends nothing.
    List<String> additionalDetails = Arrays.asList(details);
    for (String entry : additionalDetails) {
      status = status.augmentDescription(entry);
    }
    return status;
  }

  public static StatusRuntimeException createException(Status status, String message, String... details) {
    return createException(status, null, message, details);
  }

  public static StatusRuntimeException logAndCreateException(Logger logger, Status status, Throwable cause, String message, String... details) {
    logger.error(status + " : " + message);
    return createException(status, cause, message, details);
  }

  public static StatusRuntimeException logAndCreateException(Logger logger, Status status, String message, String... details) {
    logger.error(status + " : " + message);
    return createException(status, message, details);
  }

  public static void throwGrpcRuntimeException(Status status, String message, String... details) {
    throw createException(status,  message, details);
  }

  public static void logAndthrowGrpcRuntimeException(Logger logger, Status status, String message, String... details) {
    throw logAndCreateException(logger, status, message, details);
  }

  /**
   * With an exception, the stack trace is logged and e.getMessage() becomes a detail line, but e
   * is not attached as the cause.
   */
  public static void logAndthrowGrpcRuntimeException(Logger logger, Status status, String errorMsg, Exception e) {
    if (e == null) {
      logAndthrowGrpcRuntimeException(logger, status, errorMsg);
    }
    else {
      logger.error(String.format("Error: [%s] [%s]", status, errorMsg), e);
      throwGrpcRuntimeException(status, errorMsg, e.getMessage());
    }
  }

  /**
   * Unlike the throwing variant, e becomes the cause, and the logged status already carries
   * errorMsg; a null e returns the exception without logging.
   */
  public static StatusRuntimeException logAndCreateException(Logger logger, Status status, String errorMsg, Exception e) {
    if (e == null) {
      return createException(status, errorMsg);
    }

    status = buildStatus(status, e, errorMsg);
    logger.error(String.format("Error: [%s] [%s]", status, errorMsg), e);
    return status.asRuntimeException();
  }

  private static StatusRuntimeException createException(Status status, String errorMsg, Exception e) {
    return createException(status, e, errorMsg);
  }

}
