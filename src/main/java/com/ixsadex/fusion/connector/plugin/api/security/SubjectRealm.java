package com.ixsadex.fusion.connector.plugin.api.security;

import java.util.Map;

/**
 * The realm a subject signed in through: its type, name, the subject's principal there and the
 * realm's data.
 */
public class SubjectRealm {
    private final String type;
    private final String name;
    private final String principal;
    private final Map<String, Object> data;

    /**
     * Holds the data map it is given, so changes made to that map later show here.
     */
    public SubjectRealm(String type, String name, String principal, Map<String, Object> data) {
        this.type = type;
        this.name = name;
        this.principal = principal;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPrincipal() {
        return principal;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
