package com.ixsadex.fusion.connector.plugin.api.security;

/**
 * The user a security filter is built for, with the realm they signed in through.
 */
public class Subject {
    private final String userId;
    private final SubjectRealm realm;

    /**
     * Private, so every subject is made through createSubjectFromRealm.
     */
    private Subject(String userId, SubjectRealm realm) {
        this.userId = userId;
        this.realm = realm;
    }

    public static Subject createSubjectFromRealm(String userId, SubjectRealm realm) {
        return new Subject(userId, realm);
    }

    public String getUserId() {
        return userId;
    }

    public SubjectRealm getRealm() {
        return realm;
    }
}
