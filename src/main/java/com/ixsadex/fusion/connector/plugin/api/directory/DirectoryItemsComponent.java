package com.ixsadex.fusion.connector.plugin.api.directory;

import com.ixsadex.fusion.connector.plugin.api.component.Component;

/**
 * Lists the directories under a path of the data source, a page at a time.
 */
public interface DirectoryItemsComponent extends Component {

  /**
   * @param pageStart     the page token from the previous page, empty for the first one
   * @param limit         the most items to return
   * @param maxWaitTimeMs how long the listing may take
   * @param path          the path to list
   * @return the page, or null when there is nothing to report
   */
  DirectoryItemResults getDirectoryItems(String pageStart, int limit, long maxWaitTimeMs, String path);
}
