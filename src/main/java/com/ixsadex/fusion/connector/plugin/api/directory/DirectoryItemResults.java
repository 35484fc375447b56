package com.ixsadex.fusion.connector.plugin.api.directory;

import java.util.List;

/**
 * One page of a directory listing; nextPage is the token of the next page, null or empty on the
 * last one.
 */
public class DirectoryItemResults {
  private final List<DirectoryItem> items;
  /**
   * The token is opaque to the caller; the example uses the start index of the next page.
   */
  private final String nextPage;

  public DirectoryItemResults(List<DirectoryItem> items, String nextPage) {
    this.items = items;
    this.nextPage = nextPage;
  }

  public List<DirectoryItem> getItems() {
    return items;
  }

  public String getNextPage() {
    return nextPage;
  }
}
