/*
 * Checks how buildSecurityFilter merges per-data-source filters into one query filter with nested
 * clauses. In the expected strings, one clause limits results to the listed data sources. Each
 * source that has a filter also gets a wrapped clause, which lets other sources' documents through
 * and applies that filter to its own documents.
 */
package com.ixsadex.fusion.connector.plugin.api.security;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** One data source with a security filter, one without. */
public class BaseSecurityEnforcerTest {

  @Test
  public void combinesFiltersIntoNestedClauses() {
    // ds1's filter refers to the "inner" parameter, so the result must carry "inner" unchanged
    // among its nested clauses.
    SecurityFilter ds1 = new SecurityFilter("acl:u1 _query_:\"{!query v=$inner}\"", ImmutableMap.of("inner", "acl:g1"));
    SecurityFilter result = new BaseSecurityEnforcer().buildSecurityFilter(System.currentTimeMillis(),
        ImmutableMap.of("ds1", ds1), Collections.singletonList("ds2"));

    // Both the filtered ds1 and the unfiltered ds2 appear in the valid-source list, but only ds1
    // gets a wrapped clause.
    assertEquals("{!lucene q.op=AND} _query_:\"{!query v=$wrapped_valid_data_sources}\""
        + " _query_:\"{!query v=$wrapped_ds_ds1}\"", result.getFilter());
    Map<String, String> expected = ImmutableMap.of(
        "wrapped_valid_data_sources", "(_lw_data_source_s:ds2 OR _lw_data_source_s:ds1)",
        "ds_ds1", ds1.getFilter(),
        "inner", "acl:g1",
        "wrapped_ds_ds1", "{!lucene q.op=OR} (*:* -_lw_data_source_s:ds1)"
            + " (+_lw_data_source_s:ds1 +_query_:\"{!query v=$ds_ds1}\")");
    assertEquals(expected, result.getNestedClauses());
  }

  @Test
  public void escapesDataSourceIdInBothMatches() {
    // The id holds ':' and '/', which must be backslash-escaped in both field matches but left raw
    // in the parameter names.
    SecurityFilter filter = new SecurityFilter("acl:u1", Collections.emptyMap());
    SecurityFilter result = new BaseSecurityEnforcer().buildSecurityFilter(System.currentTimeMillis(),
        ImmutableMap.of("web:ds/1", filter), Collections.emptyList());

    assertEquals("{!lucene q.op=OR} (*:* -_lw_data_source_s:web\\:ds\\/1)"
            + " (+_lw_data_source_s:web\\:ds\\/1 +_query_:\"{!query v=$ds_web:ds/1}\")",
        result.getNestedClauses().get("wrapped_ds_web:ds/1"));
  }
}
