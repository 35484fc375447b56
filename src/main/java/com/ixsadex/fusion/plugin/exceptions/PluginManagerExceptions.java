package com.ixsadex.fusion.plugin.exceptions;

/**
 * This class contains the factory methods for exceptions that Plugin Manager works with
 */
public class PluginManagerExceptions {
  public enum PluginManagerCode implements ErrorCode {

    /**
     * Class to be injected is not found in the context
     */
    CLASS_NOT_FOUND,

    /**
     * Class or interfaces is invalid
     */
    INVALID_CLASS,

    /**
     * Unable to get any instance to inject (e.g. inject/attach Provider)
     */
    INJECT_PROVISION,

    /**
     * Illegal argument exception
     */
    ILLEGAL_ARGUMENT,

    /**
     * Attempted to configure the injected variable but unable to
     */
    INJECT_CONFIGURATION,

    /**
     * Caught an unknown Exception
     */
    UNKNOWN;

    /**
     * Every constant reports 0, so callers cannot tell categories apart by number; use the enum
     * constant itself.
     */
    @Override
    public int getCode() {
      return 0;
    }
  }

  /**
   * Factory methods fix the category; callers supply only the message and the optional cause.
   */
  public static SystemException classNotFound(String message, Throwable t) {
    return new SystemException(PluginManagerCode.CLASS_NOT_FOUND, message, t);
  }

  public static SystemException invalidClass(String message) {
    return new SystemException(PluginManagerCode.INVALID_CLASS, message);
  }
  /**
   * Wraps the cause as ILLEGAL_ARGUMENT rather than rethrowing it directly.
   */
  public static SystemException illegalArgument(String message, Exception e) {
    return new SystemException(PluginManagerCode.ILLEGAL_ARGUMENT, message, e);
  }

  public static SystemException provisionException(String message, Exception e) {
    return new SystemException(PluginManagerCode.INJECT_PROVISION, message, e);
  }

  public static SystemException configurationException(String message, Exception e) {
    return new SystemException(PluginManagerCode.INJECT_CONFIGURATION, message, e);
  }

  /**
   * Overload for failures that have no underlying exception to chain.
   */
  public static SystemException pluginUnknownError(String message) {
    return new SystemException(PluginManagerCode.UNKNOWN, message);
  }

  public static SystemException pluginUnknownError(String message, Exception e) {
    return new SystemException(PluginManagerCode.UNKNOWN, message, e);
  }

}
