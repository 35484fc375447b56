package com.ixsadex.fusion.plugin.exceptions;

/**
 * Unchecked exception carrying the error category it was raised under.
 */
public class SystemException extends RuntimeException {
  /**
   * Set by both constructors, so every instance carries the category it was raised with.
   */
  private final ErrorCode errorCode;

  public SystemException(ErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public SystemException(ErrorCode errorCode, String message, Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
