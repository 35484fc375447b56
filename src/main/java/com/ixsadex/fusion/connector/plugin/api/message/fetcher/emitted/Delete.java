package com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted;

import com.ixsadex.fusion.connector.plugin.api.message.BaseMessage;
import com.ixsadex.fusion.connector.plugin.api.message.Message;

import java.util.Map;
import java.util.Set;

/**
 * Represents a request to delete a document, or a set of documents which satisfy one or more conditions.
 * <p>
 * A delete message can be used by a Fetcher to request that any downstream documents
 * be deleted from the target index.  There are two supported modes here:
 * <ol>
 * <li>delete by identifier (an id field exists in metadata (the default id field)</li>
 * <li>delete by a search condition</li>
 * </ol>
 * To delete by identifier, use a single-valued metadata field named {@code "id"}.  This
 * should be the unique identifier value, according to the target index's {@code uniqueKey} param.
 * <p>
 * To delete by condition, first create any number of field-value pairs and place them into
 * metadata, then specify a list of condition names for deletion.  For example, to delete documents where
 * the field value of {@code "fetchId"} equals {@code "492438473"}, use
 * {@code metadata.put("fetchId", "492438473")}, and {@code conditions.add("fetchId")}.  All
 * conditions must be satisfied for any documents to be deleted.
 *
 * @see Skip
 * @see Document
 */
public class Delete extends BaseMessage implements Message.Emitted {

  /**
   * Names of metadata keys used as delete conditions. Each named key must also be present in
   * metadata with the value to match. The set is stored without copying and is null unless set.
   */
  private final Set<String> conditions;
  /**
   * Names the field to delete by. It is kept separate from conditions and is null unless set.
   */
  private final String fieldToDeleteBy;

  private Delete(String id, Map<String, Object> metadata, Set<String> conditions, String fieldToDeleteBy) {
    super(id, metadata);
    this.conditions = conditions;
    this.fieldToDeleteBy = fieldToDeleteBy;
  }

  public String getFieldToDeleteBy() {
    return fieldToDeleteBy;
  }

  public Set<String> getConditions() {
    return conditions;
  }

  public static class Builder extends BaseMessage.Builder<Builder, Delete> {

    private Set<String> conditions;
    private String fieldToDeleteBy;

    public Builder withConditions(Set<String> values) {
      conditions = values;
      return this;
    }

    public Builder withFieldToDeleteBy(String value) {
      fieldToDeleteBy = value;
      return this;
    }

    @Override public Delete build() {
      return new Delete(id, metadata, conditions, fieldToDeleteBy);
    }
  }

  /**
   * No id is set up front, since a delete by condition may carry none.
   */
  public static Builder builder() {
    return new Builder();
  }
}
