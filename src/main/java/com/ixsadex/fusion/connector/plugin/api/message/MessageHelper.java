package com.ixsadex.fusion.connector.plugin.api.message;

import com.google.common.collect.ImmutableMap;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Content;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Delete;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Error;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.ItemUpdate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Skip;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Helper methods for assembling simple messages.
 */
public interface MessageHelper {

  /**
   * Gets an error builder for the given type.
   * @param error text description of error
   * @return error builder
   */
  static Error.Builder error(String error) {
    // Every error builder starts here; the other error overloads only add an id and metadata on
    // top, so a change to this line affects all four.
    return Error.builder()
            .withError(error);
  }

  /**
   * Gets an error builder for the given type, with supporting information.
   * @param error text description of error
   * @param metadata supporting information
   * @return error builder
   */
  static Error.Builder error(String error, Map<String, Object> metadata) {
    // Metadata is passed on as given, without copying.
    return error(error).withMetadata(metadata);
  }

  /**
   * Gets an error builder for the given type, supporting the specified identity.
   * @param id identifier for the supplied content
   * @param error text description of error
   * @return error builder
   */
  static Error.Builder error(String id, String error) {
    // The id is set after the error text; the id-less overloads never call withId.
    return error(error)
            .withId(id);
  }

  /**
   * Gets an error builder for the given type, supporting the specified identity and metadata.
   * @param id identifier for the supplied content
   * @param error text description of error
   * @param metadata supporting information
   * @return error builder
   */
  static Error.Builder error(String id, String error, Map<String, Object> metadata) {
    return error(id, error).withMetadata(metadata);
  }

  /**
   * Gets a candidate message (i.e. an {@link Emitted} emitted) for the specified object.
   * @param id identifier for the object candidate
   * @return populated candidate message
   */
  static Candidate.Builder candidate(String id) {
    // The same id goes both to Candidate.builder and to withId, so both receive one value.
    return Candidate.builder(id)
            .withId(id);
  }

  /**
   * Gets a candidate message (i.e. an {@link Emitted} emitted) for the specified object, supplying its fields.
   * @param id identifier for the object candidate
   * @param fields content that can appear as parsed fields
   * @return populated candidate message
   */
  static Candidate.Builder candidate(String id, Map<String, Object> fields) {
    // Fields are copied into an ImmutableMap, so later changes to the caller's map do not reach
    // the message. Guava's ImmutableMap rejects nulls, so a null fields map or any null key or
    // value throws NullPointerException here.
    return candidate(id)
            .withFields(ImmutableMap.<String, Object>builder().putAll(fields).build());
  }

  /**
   * Gets a candidate message (i.e. an {@link Emitted} emitted) for the specified object, supplying its fields and
   * metadata.
   * @param id identifier for the object candidate
   * @param fields content that can appear as parsed fields
   * @param metadata additional metadata indicating where the candidate was found
   * @return populated candidate message
   */
  static Candidate.Builder candidate(String id, Map<String, Object> fields, Map<String, Object> metadata) {
    // Metadata gets the same immutable copy as fields, with the same NullPointerException on a
    // null map or null entries.
    return candidate(id, fields)
            .withMetadata(ImmutableMap.<String, Object>builder().putAll(metadata).build());
  }

  /**
   * Gets a content message (i.e. an {@link Emitted} emitted) for the specified object.
   * @param iss supplier for underlying content (which can be used multiple times)
   * @return populated content message
   */
  static Content.Builder content(Supplier<InputStream> iss) {
    return Content.builder(iss);
  }

  /**
   * Gets a content message (i.e. an {@link Emitted} emitted) for the specified object, supplying its fields.
   * @param iss supplier for underlying content (which can be used multiple times)
   * @param fields content that can appear as parsed fields
   * @return populated content message
   */
  static Content.Builder content(Supplier<InputStream> iss, Map<String, Object> fields) {
    // Unlike candidate, content hands the caller's fields and metadata on without copying, so
    // changes made to those maps before build may show up in the message.
    return content(iss)
            .withFields(fields);
  }

  /**
   * Gets a content message (i.e. an {@link Emitted} emitted) for the specified object, supplying its fields and
   * metadata.
   * @param iss supplier for underlying content (which can be used multiple times)
   * @param fields content that can appear as parsed fields
   * @param metadata additional metadata indicating where the content was found
   * @return populated content message
   */
  static Content.Builder content(Supplier<InputStream> iss, Map<String, Object> fields, Map<String, Object> metadata) {
    return content(iss, fields)
            .withMetadata(metadata);
  }

  /**
   * Gets a <code>Skip</code> message (i.e. an {@link Emitted} emitted) for items that should be skipped altogether.
   * This is needed because, for example, you may be encountering items from a list and you need to differentiate those
   * that are skipped from those that are not addressed because no results were encountered (e.g. by not emitting a
   * candidate).
   * @param conditions conditions for skipped item
   * @return populated skip builder message
   */
  static Skip.Builder skip(Set<String> conditions) {
    // Conditions are passed through as given, without copying; id and metadata are added by the
    // overloads below.
    return Skip.builder()
            .withConditions(conditions);
  }

  /**
   * Gets a <code>Skip</code> message (i.e. an {@link Emitted} emitted) for items that should be skipped altogether.
   * This is needed because, for example, you may be encountering items from a list and you need to differentiate those
   * that are skipped from those that are not addressed because no results were encountered (e.g. by not emitting a
   * candidate).
   * @param conditions conditions for skipped item
   * @param metadata metadata associated with this skipped item
   * @return populated skip builder message
   */
  static Skip.Builder skip(Set<String> conditions, Map<String, Object> metadata) {
    return skip(conditions)
            .withMetadata(metadata);
  }

  /**
   * Gets a <code>Skip</code> message (i.e. an {@link Emitted} emitted) for items that should be skipped altogether.
   * This is needed because, for example, you may be encountering items from a list and you need to differentiate those
   * that are skipped from those that are not addressed because no results were encountered (e.g. by not emitting a
   * candidate).
   * @param id ID of skipped item
   * @param conditions conditions for skipped item
   * @return populated skip builder message
   */
  static Skip.Builder skip(String id, Set<String> conditions) {
    // The id is optional for skips; only the overloads taking an id call withId.
    return skip(conditions)
            .withId(id);
  }

  /**
   * Gets a <code>Skip</code> message (i.e. an {@link Emitted} emitted) for items that should be skipped altogether.
   * This is needed because, for example, you may be encountering items from a list and you need to differentiate those
   * that are skipped from those that are not addressed because no results were encountered (e.g. by not emitting a
   * candidate).
   * @param id ID of skipped item
   * @param conditions conditions for skipped item
   * @param metadata metadata associated with this skipped item
   * @return populated skip builder message
   */
  static Skip.Builder skip(String id, Set<String> conditions, Map<String, Object> metadata) {
    return skip(id, conditions)
            .withMetadata(metadata);
  }

  /**
   * Gets a <code>Delete</code> message (i.e. an {@link Emitted} emitted) for items that are discovered to have been
   * removed from the source, and therefore should be removed from the Fusion index (i.e. a delete pipeline is
   * expected to handle the {@link Emitted} message created from with builder).
   * @param conditions conditions for item that needs to be removed from the index
   * @return populated delete builder message
   */
  static Delete.Builder delete(Set<String> conditions) {
    // Same shape as skip: conditions first, then an optional id and metadata on top.
    return Delete.builder()
            .withConditions(conditions);
  }

  /**
   * Gets a <code>Delete</code> message (i.e. an {@link Emitted} emitted) for items that are discovered to have been
   * removed from the source, and therefore should be removed from the Fusion index (i.e. a delete pipeline is
   * expected to handle the {@link Emitted} message created from with builder).
   * @param conditions conditions for item that needs to be removed from the index
   * @param metadata metadata associated with this item that needs to be removed
   * @return populated delete builder message
   */
  static Delete.Builder delete(Set<String> conditions, Map<String, Object> metadata) {
    return delete(conditions)
            .withMetadata(metadata);
  }

  /**
   * Gets a <code>Delete</code> message (i.e. an {@link Emitted} emitted) for items that are discovered to have been
   * removed from the source, and therefore should be removed from the Fusion index (i.e. a delete pipeline is
   * expected to handle the {@link Emitted} message created from with builder).
   * @param id ID of item that needs to be removed
   * @param conditions conditions for item that needs to be removed from the index
   * @return populated delete builder message
   */
  static Delete.Builder delete(String id, Set<String> conditions) {
    return delete(conditions)
            .withId(id);
  }

  /**
   * Gets a <code>Delete</code> message (i.e. an {@link Emitted} emitted) for items that are discovered to have been
   * removed from the source, and therefore should be removed from the Fusion index (i.e. a delete pipeline is
   * expected to handle the {@link Emitted} message created from with builder).
   * @param id ID of item that needs to be removed
   * @param conditions conditions for item that needs to be removed from the index
   * @param metadata metadata associated with this item that needs to be removed
   * @return populated delete builder message
   */
  static Delete.Builder delete(String id, Set<String> conditions, Map<String, Object> metadata) {
    return delete(id, conditions)
            .withMetadata(metadata);
  }

  /**
   * Gets a <code>Document</code> message (i.e. an {@link Emitted} emitted), directly containing the parsed
   * representation of the content.
   * @param fields fields for the message
   * @return populated document builder message
   */
  static Document.Builder document(Map<String, Object> fields) {
    // Fields and metadata are not copied here, unlike candidate.
    return Document.builder()
            .withFields(fields);
  }

  /**
   * Gets a <code>Document</code> message (i.e. an {@link Emitted} emitted), directly containing the parsed
   * representation of the content.
   * @param fields fields for the message
   * @param metadata metadata for the message
   * @return populated document builder message
   */
  static Document.Builder document(Map<String, Object> fields, Map<String, Object> metadata) {
    return document(fields)
            .withMetadata(metadata);
  }

  /**
   * Gets a <code>FetchInput</code> message (i.e. an {@link Emitted} emitted) for further processing beyond its original
   * {@link Candidate} representation.
   * @param candidate original prospective object
   * @return populated fetch request message, if sufficient information can support it
   */
  static FetchInput.Builder fetchInput(Candidate candidate) {
    // candidate must be non-null. Id, source and target phase, metadata and fields come from the
    // candidate; parentId and canonicalId stay unset.
    return FetchInput.builder()
            .withId(candidate.getId())
            .withSourcePhase(candidate.getSourcePhase())
            .withTargetPhase(candidate.getTargetPhase())
            .withMetadata(candidate.getMetadata())
            .withFields(candidate.getFields());
  }

  /**
   * Copies a fetch input, adding the given metadata to a copy of its metadata.
   * @param fetchInput fetch input to copy
   * @param metadataToAdd metadata to add to the copy
   * @return copied fetch input
   */
  static FetchInput cloneFetchInput(FetchInput fetchInput, Map<String, Object> metadataToAdd) {
    // Without metadata on the fetch input, metadataToAdd is used as given. Otherwise the combined
    // metadata is a new map, so metadataToAdd is left unchanged and may be immutable. A null
    // metadataToAdd works only when the fetch input has no metadata.
    Map<String, Object> combinedMetadata = metadataToAdd;
    if (fetchInput.getMetadata() != null) {
      // Because putAll runs after, a key present in both keeps the added value, e.g. {a=1} plus
      // original {a=2, b=3} gives {a=1, b=3}.
      combinedMetadata = new HashMap<>(fetchInput.getMetadata());
      combinedMetadata.putAll(metadataToAdd);
    }
    // Only id, phases, metadata and fields are carried over; the original's parentId and
    // canonicalId are not. Unlike the other helpers this returns a built message, not a builder.
    return FetchInput.builder()
                     .withId(fetchInput.getId())
                     .withSourcePhase(fetchInput.getSourcePhase())
                     .withTargetPhase(fetchInput.getTargetPhase())
                     .withMetadata(combinedMetadata)
                     .withFields(fetchInput.getFields())
                     .build();
  }

  /**
   * Gets a <code>FetchInput</code> message (i.e. an {@link Emitted} emitted) for further processing beyond its original
   * {@link Candidate} representation.
   * @param fetchInput original prospective object
   * @param candidate subsequent candidate
   * @return populated fetch request message, if sufficient information can support it
   */
  static FetchInput.Builder fetchInput(FetchInput fetchInput, Candidate candidate) {
    // Everything except parentId comes from the candidate; the original's id becomes the parentId,
    // linking the new input to the one it was found under.
    return fetchInput(candidate)
            .withParentId(fetchInput.getId());
  }

  /**
   * Updates metadata for an item.
   * @param id id of item
   * @param metadataToAdd metadata
   * @return builder for {@link ItemUpdate} object
   */
  static ItemUpdate.Builder itemMetadataUpdate(String id, Map<String, Object> metadataToAdd) {
    // The id goes to ItemUpdate.builder, not through withId; metadataToAdd is passed on as given.
    return ItemUpdate.builder(id)
                     .withMetadata(metadataToAdd);
  }

}
