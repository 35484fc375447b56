/*
 * Builds a Log4j logger for each connector configuration, named from the configuration's type and
 * id and pinned to INFO. The logging context, its configuration and a snapshot of the logger names
 * configured when the class loaded are static, so every provider instance edits the same Log4j
 * configuration. Each get() call first drops a stale runtime entry for that name, then registers a
 * fresh INFO logger config and refreshes the context so existing logger handles pick up the
 * change.
 */
package com.ixsadex.fusion.connector.plugin.logging;

import com.google.inject.Provider;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * <b>This is internal API. You should not use it outside the Connector Framework.</b>
 *
 * <p>Provides a {@link Logger} based on the payload
 */
public class LoggerProvider implements Provider<Logger> {

  /**
   * Passing false asks LogManager for a context without tying it to the caller's class loader; the
   * cast assumes the Log4j core implementation is the active backend.
   */
  private static LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
  private static Configuration configuration = loggerContext.getConfiguration();
  /**
   * Copied once at class load, so it holds only loggers defined before any provider ran; these are
   * never removed by removeExistentLogger.
   */
  private static final Set<String> loggersXmlConfiguration =
      new HashSet<>(configuration.getLoggers().keySet());

  private final ConnectorConfig connectorConfig;

  @Inject
  public LoggerProvider(final ConnectorConfig connectorConfig) {
    this.connectorConfig = connectorConfig;
  }

  /** @return the Logger based on the payload */
  @Override
  public Logger get() {
    // For example, type "web" and id "ds1" give the logger name "web-ds1".
    String loggerName = connectorConfig.getType() + "-" + connectorConfig.getId();

    Logger logger = LogManager.getLogger(loggerName);
    String level = Level.INFO.name();

    removeExistentLogger(loggerName, level);

    // Additivity true lets events from this logger also reach the parent loggers' appenders.
    LoggerConfig loggerConfig = new LoggerConfig(loggerName, Level.getLevel(level), true);
    configuration.addLogger(loggerName, loggerConfig);
    loggerContext.updateLoggers();

    return logger;
  }

  /**
   * A runtime-added config already at INFO is left as is, and so is any config listed in the
   * startup snapshot.
   */
  private void removeExistentLogger(final String loggerName, final String level) {
    final boolean loggerExistsInXmlConfiguration = loggersXmlConfiguration.contains(loggerName);
    final boolean loggerExists = configuration.getLoggers().containsKey(loggerName);

    if (!loggerExistsInXmlConfiguration && loggerExists) {
      final LoggerConfig loggerConfig = configuration.getLoggers().get(loggerName);

      // The comparison ignores case, so only a config whose level differs from the requested one
      // is removed.
      if (!loggerConfig.getLevel().name().equalsIgnoreCase(level)) {
        configuration.removeLogger(loggerName);
        loggerContext.updateLoggers();
      }
    }
  }
}
