/*
 * Field name, clause-key prefixes and query templates used to assemble nested Lucene security
 * filter queries.
 */
package com.ixsadex.fusion.connector.plugin.api.security;

public class SecurityFilterConstants {
    public static final String DATA_SOURCE_FIELD = "_lw_data_source_s";

    public static String WRAPPED_DS_PREFIX = "wrapped_ds_";
    public static String WRAPPED_VALID_DATA_SOURCES = "wrapped_valid_data_sources";
    public static String DS_PREFIX = "ds_";
    public static String NO_RESULTS = "-*:*";

    /**
     * %s is a request parameter name, and the nested query reads its text from that parameter; for
     * example, key ds_a gives _query_:"{!query v=$ds_a}".
     */
    public static String QUERY_FORMAT = "_query_:\"{!query v=$%s}\"";

    /**
     * Given a field and a value, this matches all documents except those whose field holds that
     * value.
     */
    public static String INCLUSIVE_QUERY = "(*:* -%s:%s)";
    public static String ORPHAN_DOCUMENTS_QUERY = "(*:* -_lw_data_source_s:[* TO *]) ";

    /*
     * Local params selecting the lucene query parser with a given default operator.
     */
    public static String LUCENE_OP = "{!lucene q.op=%s}";
    /**
     * Local params for the lucene parser with AND as the default operator, so every following
     * clause must match.
     */
    public static String LUCENE_AND_OP = String.format(LUCENE_OP, "AND");
    public static String LUCENE_OR_OP = String.format(LUCENE_OP, "OR");


}
