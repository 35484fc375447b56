/*
 * Defines create, read, update, delete and list operations for job status snapshots, with read and
 * delete taking a status id.
 */
package com.ixsadex.fusion.connector.plugin.api.job;

import java.util.List;

public interface ConnectorJobStatusStore {

  ConnectorJobStatus create(ConnectorJobStatus connectorJobStatus);

  ConnectorJobStatus read(String jobStatusId);

  ConnectorJobStatus update(ConnectorJobStatus connectorJobStatus);

  ConnectorJobStatus delete(String jobStatusId);

  List<ConnectorJobStatus> list();

}
