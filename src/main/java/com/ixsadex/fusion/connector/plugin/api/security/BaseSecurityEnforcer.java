package com.ixsadex.fusion.connector.plugin.api.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BaseSecurityEnforcer {
    private static final Logger logger = LogManager.getLogger(BaseSecurityEnforcer.class);

    /**
     * Utility method for taking a map of filters and converting it into a filter query and nested clauses. Note that
     * this method relies on Solr's nested query syntax to construct the query.
     *
     * @param methodStart when the method started, used for logging
     * @param filters the filters by data source id from which to create a filter query and nested clause mapping
     * @param noSecurityEnabled data source ids that don't have security enabled
     * @return a security filter object with a filter field and nested clause mapping
     */
    public SecurityFilter buildSecurityFilter(long methodStart, Map<String, SecurityFilter> filters, List<String> noSecurityEnabled) {
        // Data sources without security are listed as valid too, so their documents are not
        // excluded by the top-level clause.
        List<String> validDataSources = new ArrayList<>();
        validDataSources.addAll(noSecurityEnabled);
        validDataSources.addAll(filters.keySet());
        Map<String, String> nestedClauses = new HashMap<>();
        // The top-level query uses AND as its default operator. The valid-data-sources clause and
        // every per-source wrapped clause must all match, so a document passes only if it comes
        // from a listed source and passes the filter for that source.
        StringBuilder sb = new StringBuilder(SecurityFilterConstants.LUCENE_AND_OP).append(" ");

        sb.append(String.format(SecurityFilterConstants.QUERY_FORMAT, SecurityFilterConstants.WRAPPED_VALID_DATA_SOURCES));
        nestedClauses.put(SecurityFilterConstants.WRAPPED_VALID_DATA_SOURCES,
                SecurityFilterUtil.buildValidDataSourcesQuery(SecurityFilterConstants.DATA_SOURCE_FIELD, validDataSources));

        // Wrap each data source's filter in its own nested clause
        for (Map.Entry<String, SecurityFilter> e : filters.entrySet()) {
            SecurityFilter f = e.getValue();
            // The escaped id is used in both field matches. Clause keys still use the raw key.
            String dataSourceId = SecurityFilterUtil.escapeQueryChars(e.getKey());
            // The filter itself goes into a nested clause keyed by data source
            String filterClause = SecurityFilterConstants.DS_PREFIX + e.getKey();
            nestedClauses.put(filterClause, f.getFilter());
            // The filter's own nested clauses are merged into the shared map. If two filters use
            // the same key, the one processed later overwrites the other.
            nestedClauses.putAll(f.getNestedClauses());

            // Match documents of other data sources, or of this data source that pass its filter
            String nestedChildFilter =
                SecurityFilterConstants.LUCENE_OR_OP + " " +
                    String.format(SecurityFilterConstants.INCLUSIVE_QUERY, SecurityFilterConstants.DATA_SOURCE_FIELD, dataSourceId) +
                    " " +
                    String.format("(+%s:%s", SecurityFilterConstants.DATA_SOURCE_FIELD, dataSourceId) +
                    " " +
                String.format("+" + SecurityFilterConstants.QUERY_FORMAT + ")", filterClause);

            // The combined clause is referenced from the top-level query as another nested query
            String nestedChildFilterClause = SecurityFilterConstants.WRAPPED_DS_PREFIX + e.getKey();
            sb.append(" ");
            sb.append(String.format(SecurityFilterConstants.QUERY_FORMAT, nestedChildFilterClause));
            nestedClauses.put(nestedChildFilterClause, nestedChildFilter);
        }

        if (logger.isDebugEnabled()) {
            // The elapsed time is measured from the caller-supplied methodStart, so it includes
            // any work the caller did before this call.
            logger.debug("Building security filters completed in {} ms", System.currentTimeMillis() - methodStart);
        }
        return new SecurityFilter(sb.toString(), nestedClauses);
    }
}
