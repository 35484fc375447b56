/*
 * Holds regex patterns and host fragments that suggestion checkers match inputs against, plus
 * suggestedInputToStartLink, which reduces a Google Drive or Docs URL to the id to start from.
 */
package com.ixsadex.fusion.connector.plugin.api.suggester;

import java.net.URI;
import java.util.regex.Pattern;

/**
 * Generally useful utilities for connector configuration suggestions.
 */
public class SuggesterUtils {

  /**
   * A word character, a colon, then a slash or backslash; matches() needs the whole string, e.g.
   * "d:/x" or "C:\dir".
   */
  public static final Pattern WINDOWS_PATH_PATTERN = Pattern.compile("[\\w\\d]:(\\\\|\\/).*");
  public static final Pattern WEB_PATTERN = Pattern.compile("(@)?(https://)?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?", Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE);
  public static final Pattern ALFRESCO_PATTERN = Pattern.compile("((http|https)://)?[\\w\\.\\-\\_]+(:[\\d]+)?/alfresco/api/-default-/public/cmis/versions/1\\.1/atom", Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE);
  public static final Pattern BOX_PATTERN = Pattern.compile("((http|https)://)?.*\\.box.com/.*");
  public static final Pattern DROPBOX_PATTERN = Pattern.compile("((http|https)://)?(www\\.|)dropbox\\.com\\/.+", Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE);
  public static final Pattern GITHUB_PATTERN = Pattern.compile("((http|https)://)?(www\\.|)github\\.com\\/.+", Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE);
  public static final Pattern ZOOKEEPER_PATTERN = Pattern.compile("(.*?):(\\d+)(/\\w+)?");
  public static String SOLR_SUFFIX = "/solr";
  public static String DRIVE_URL = "drive.google.com/";
  public static String DOCS_URL = "docs.google.com/";

  /**
   * For a Drive URL, a path without "folders" gives "root"; otherwise the last path segment is
   * used, so ".../drive/folders/abc" gives "abc". For a Docs URL, the last segment is used if it
   * is at least 40 characters and has no "?" or "="; otherwise the one before it is used, so
   * ".../d/ID/edit" gives ID. Any other input comes back unchanged.
   */
  public static String suggestedInputToStartLink(String input) {
    try {
      String inputPath;
      if (input.contains(DRIVE_URL)) {
        inputPath = new URI(input).getPath();
        if (!inputPath.contains("folders")) {
          return "root";
        } else {
          String[] splits = inputPath.split("/");
          return splits[splits.length - 1];
        }
      } else if (!input.contains(DOCS_URL)) {
        return input;
      } else {
        inputPath = new URI(input).getPath();
        String[] splits = inputPath.split("/");
        String id = splits[splits.length - 1];
        return id.length() >= 40 && !id.contains("?") && !id.contains("=") ? id : splits[splits.length - 2];
      }
    } catch (Throwable t) {
      return input;
    }
  }
}
