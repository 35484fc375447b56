package com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;

/**
 * A candidate message is a lightweight representation of a {@link Document}
 * that simply requests that such a document should be crawled if its metadata
 * has changed.
 * <p>
 * A {@code Candidate} should only define a few fields that uniquely represents
 * the remote document.  Typically, a candidate just includes the identifier
 * for the parent document and maybe some directory-like label for the
 * {@code parentId}.  The idea is for small metadata service, like an S3 index
 * to be used for detecting differences in remote metadata.  For example,
 * a candidate may simply include a {@code versionId} or {@code lastSignature}
 * to represent the remote document's existence.  From these fields, a
 * Fetcher implementation can compare the remote metadata against its own
 * cached copy of {@code versionId} or {@code lastSignature} to know if
 * the metadata has changed.
 *
 * @see Document
 * @see Content
 */
@SuppressWarnings("WeakerAccess")
public class Candidate extends BaseMessage.FieldedMessage implements Message.Emitted {
  /**
   * metadata and fields may be null here. They are reported as size 0 rather than dereferenced.
   */
  @Override public String toString() {
    return "Candidate{" +
        "id='" + id + '\'' +
        ", targetPhase='" + targetPhase + '\'' +
        ", parentId='" + parentId + '\'' +
        ", lastModified=" + lastModified +
        ", signature=" + signature +
        ", sourcePhase='" + sourcePhase + '\'' +
        ", metadata.size=" + (metadata == null ? 0 : metadata.size()) +
        ", fields.size=" + (fields == null ? 0 : fields.size()) +
        '}';
  }

  /**
   * sourcePhase and targetPhase are free-form strings carried along with the candidate, and
   * nothing in this class checks them.
   */
  private final String sourcePhase;

  private final String targetPhase;

  private final String parentId;

  private final long lastModified;

  /**
   * A fetcher can compare this number directly with its own stored value to tell whether the
   * remote metadata changed. It is 0 when no signature is set.
   */
  private final long signature;

  private Candidate(String id, Map<String, Object> metadata, Map<String, Object> fields, String parentId, long lastModified, long signature, String sourcePhase, String targetPhase) {
    super(id, metadata, fields);
    this.parentId = parentId;
    this.lastModified = lastModified;
    this.signature = signature;
    this.sourcePhase = sourcePhase;
    this.targetPhase = targetPhase;
  }

  public String getParentId() {
    return parentId;
  }

  public String getSourcePhase() {
    return sourcePhase;
  }

  public String getTargetPhase() {
    return targetPhase;
  }

  public long getLastModified() {
    return lastModified;
  }

  public long getSignature() {
    return signature;
  }

  /**
   * Extends the fielded builder, so fields can be set along with id and metadata. All other values
   * default to null or 0.
   */
  public static class Builder extends BaseMessage.FieldedBuilder<Builder, Candidate> {
    private String parentId;

    private long lastModified;

    private long signature;

    private String sourcePhase;
    private String targetPhase;

    public Builder withParentId(String value) {
      parentId = value;
      return this;
    }

    public Builder withLastModified(long value) {
      lastModified = value;
      return this;
    }

    public Builder withSignature(long value) {
      signature = value;
      return this;
    }

    public Builder withSourcePhase(String value) {
      sourcePhase = value;
      return this;
    }

    public Builder withTargetPhase(String value) {
      targetPhase = value;
      return this;
    }

    @Override public Candidate build() {
      return new Candidate(id, metadata, fields, parentId, lastModified, signature, sourcePhase, targetPhase);
    }
  }

  /**
   * The id is preset as the identifier of the remote item this candidate represents.
   */
  public static Builder builder(String id) {
    return new Builder().withId(id);
  }
}
