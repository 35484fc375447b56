package com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;
import java.util.Set;

/**
 * Represents a request to skip a document, or a set of documents which satisfy one or more conditions.
 * <p>
 * A skip message can be used by a Fetcher to request that any downstream documents
 * exists in the target index, but should be skipped in all aspects of the indexing pipeline.
 * There are two supported modes here:
 * <ol>
 * <li>skip by identifier (an id field exists in metadata (the default id field)</li>
 * <li>skip by a search condition</li>
 * </ol>
 *
 * @see Delete
 */
public class Skip extends BaseMessage implements Message.Emitted {
  /**
   * Names of metadata keys that documents must match to be skipped, as with Delete. The set is
   * stored without copying and is null unless set.
   */
  private final Set<String> conditions;

  private Skip(String id, Map<String, Object> metadata, Set<String> conditions) {
    super(id, metadata);
    this.conditions = conditions;
  }

  public Set<String> getConditions() {
    return conditions;
  }

  /**
   * Prints the condition names and id but not the metadata values they refer to.
   */
  @Override public String toString() {
    return "Skip{" +
        "conditions=" + conditions +
        ", id='" + id + '\'' +
        '}';
  }

  public static class Builder extends BaseMessage.Builder<Builder, Skip> {

    private Set<String> conditions;

    public Builder withConditions(Set<String> values) {
      conditions = values;
      return this;
    }

    @Override public Skip build() {
      return new Skip(id, metadata, conditions);
    }
  }

  public static Builder builder() {
    return new Builder();
  }
}
