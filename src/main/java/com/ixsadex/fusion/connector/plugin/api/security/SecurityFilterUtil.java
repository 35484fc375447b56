package com.ixsadex.fusion.connector.plugin.api.security;

import java.util.List;
import java.util.stream.Collectors;

public class SecurityFilterUtil {

    /**
     * A query matching documents whose field holds any of the given data source ids.
     */
    public static String buildValidDataSourcesQuery(String field, List<String> dataSourceIds) {
        // Each id is escaped and the field name is not. Ids "a b" and "c" on field ds give (ds:a\
        // b OR ds:c), and an empty list gives ().
        return dataSourceIds.stream()
                .map(id -> field + ":" + escapeQueryChars(id))
                .collect(Collectors.joining(" OR ", "(", ")"));
    }

    /**
     * Escapes the characters that Lucene/Solr query syntax gives a meaning, and whitespace.
     */
    public static String escapeQueryChars(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // The backslash is in the set, so existing backslashes are doubled; & and | are
            // escaped one character at a time.
            if ("\\+-!():^[]\"{}~*?|&;/".indexOf(c) >= 0 || Character.isWhitespace(c)) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
