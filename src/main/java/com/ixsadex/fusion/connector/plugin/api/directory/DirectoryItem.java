package com.ixsadex.fusion.connector.plugin.api.directory;

/**
 * An entry of a directory listing, by id and display name.
 */
public class DirectoryItem {
  /**
   * In the example, the id is the full path and the name is its last segment.
   */
  private final String id;
  private final String name;

  public DirectoryItem(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
