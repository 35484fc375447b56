package com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;

/**
 * The {@code Error} message is a convenience message made available
 * to fetchers to communicate errors in a stream of messages.  This may
 * seem like a failure-handling feature, which is a purely pipeline concern,
 * but it's also useful when certain error can be continued from:  files
 * that can't be read, records containing errors, and so on.  So, it's made
 * available to Fetchers so that certain errors can be conveyed on a per-document
 * basis, and fetching can continue, before continuing processing through
 * the pipeline.
 * <p>
 * Error messages can include details regarding the original document, and
 * can be used to communicate errors back to users interactively.
 *
 * @see Document
 */
@SuppressWarnings("WeakerAccess")
public class Error extends BaseMessage implements Message.Emitted {
  /**
   * Free-text description of the failure. The message id and metadata can tie it to the document
   * that failed, so fetching can go on past it.
   */
  private final String error;

  private final String canonicalId;

  private Error(String id, Map<String, Object> metadata, String error, String canonicalId) {
    super(id, metadata);
    this.error = error;
    this.canonicalId = canonicalId;
  }

  public String getError() {
    return error;
  }

  public String getCanonicalId() {
    return canonicalId;
  }

  /**
   * Prints the error text and id but leaves the metadata out.
   */
  @Override public String toString() {
    return "Error{" +
        "error='" + error + '\'' +
        ", id='" + id + '\'' +
        '}';
  }

  public static class Builder extends BaseMessage.Builder<Builder, Error> {
    private String canonicalId;
    private String error;

    public Builder withCanonicalId(String value) {
      canonicalId = value;
      return this;
    }

    public Builder withError(String value) {
      error = value;
      return this;
    }

    @Override public Error build() {
      return new Error(id, metadata, error, canonicalId);
    }
  }

  /**
   * No value is set up front. error stays null unless withError is called.
   */
  public static Builder builder() {
    return new Builder();
  }
}
