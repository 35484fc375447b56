/*
 * Supplies the example plugin's four optional components, each standing alone. Validation and
 * Directories read the typed ExampleConfig that Connector.Factory injects for a config. Security
 * and Suggester need no config and work only from their argument. Validation rejects a config
 * before any fetch; Directories pages through subdirectories and uses the next start index as its
 * page token.
 */
package com.ixsadex.fusion.example;

import com.google.common.base.Strings;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.config.InvalidConnectorConfigException;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItem;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemResults;
import com.ixsadex.fusion.connector.plugin.api.directory.DirectoryItemsComponent;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilter;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilterComponent;
import com.ixsadex.fusion.connector.plugin.api.security.SecurityFilterUtil;
import com.ixsadex.fusion.connector.plugin.api.security.Subject;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConfigSuggesterComponent;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConnectorConfigSuggestion;
import com.ixsadex.fusion.connector.plugin.api.suggester.ConnectorConfigSuggestionChecker;
import com.ixsadex.fusion.connector.plugin.api.validation.ValidationComponent;
import com.ixsadex.fusion.schema.ValidationError;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * The example's optional components.
 */
public class ExampleComponents {

  /**
   * A config is valid when its path is a directory.
   */
  public static class Validation implements ValidationComponent {
    private final ExampleConfig config;

    @Inject
    public Validation(ExampleConfig config) {
      this.config = config;
    }

    @Override
    public ConnectorConfig validateConfig() throws InvalidConnectorConfigException {
      String path = config.getProperties().getPath();
      // The null check comes first because Paths.get(null) would throw NullPointerException.
      // Files.isDirectory returns false for a missing path, so a missing path and a regular file
      // both fail here.
      if (path == null || !Files.isDirectory(Paths.get(path))) {
        // The error names the field "properties.path" and carries the rejected value, which may be
        // null.
        throw new InvalidConnectorConfigException("Not a directory: " + path,
            List.of(new ValidationError("properties.path", path, "not a directory")));
      }
      // On success the same injected config comes back unchanged.
      return config;
    }
  }

  /**
   * Lets a user see the documents their user id owns.
   */
  public static class Security implements SecurityFilterComponent {
    @Override
    public SecurityFilter buildSecurityFilter(Subject subject) {
      // The user id is escaped before it follows the owner_s: field prefix, so its characters
      // match literally. No parameters are added, so the map is empty.
      return new SecurityFilter("owner_s:" + SecurityFilterUtil.escapeQueryChars(subject.getUserId()), Map.of());
    }
  }

  /**
   * The subdirectories of the requested path (of the config's directory when none is given),
   * sorted, a page at a time; the page token is the index the page starts at.
   */
  public static class Directories implements DirectoryItemsComponent {
    private final ExampleConfig config;

    @Inject
    public Directories(ExampleConfig config) {
      this.config = config;
    }

    @Override
    public DirectoryItemResults getDirectoryItems(String pageStart, int limit, long maxWaitTimeMs, String path) {
      List<DirectoryItem> dirs;
      // A null or empty path falls back to the configured directory. Files.list gives only direct
      // entries, and the try block closes its directory handle. A missing or unreadable path
      // surfaces as UncheckedIOException.
      try (Stream<Path> entries = Files.list(Paths.get(Strings.isNullOrEmpty(path) ? config.getProperties().getPath() : path))) {
        // Sorting by Path order keeps page boundaries stable between calls. The item id is the
        // full path and the name is its last segment.
        dirs = entries.filter(Files::isDirectory).sorted()
            .map(dir -> new DirectoryItem(dir.toString(), dir.getFileName().toString()))
            .collect(Collectors.toList());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      // A token that is not a number throws NumberFormatException. A start past the list size
      // makes subList throw.
      int from = Strings.isNullOrEmpty(pageStart) ? 0 : Integer.parseInt(pageStart);
      // A limit of zero or less returns everything from the start. For example, with 25 dirs,
      // token "20" and limit 10, to is min(25, 30) = 25, so there is no next page. With token "0"
      // it is 10, and the next token is "10".
      int to = limit > 0 ? Math.min(dirs.size(), from + limit) : dirs.size();
      return new DirectoryItemResults(dirs.subList(from, to), to < dirs.size() ? String.valueOf(to) : null);
    }
  }

  /**
   * Suggests a config of this connector for a local path.
   */
  public static class Suggester implements ConfigSuggesterComponent {
    @Override
    public ConnectorConfigSuggestion suggest(String input) {
      // A null return means no suggestion, when the input fails the FS check.
      if (!ConnectorConfigSuggestionChecker.FS.test(input)) {
        return null;
      }
      // The map has the same shape as ExampleConfig: type plus properties.path, so it can be read
      // back as that config.
      return new ConnectorConfigSuggestion(Map.of("type", ExamplePlugin.TYPE, "properties", Map.of("path", input)),
          ExamplePlugin.TYPE, "Directory " + input);
    }
  }
}
