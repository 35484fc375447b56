/*
 * Immutable data for one registered service instance: string attributes, integer health values and
 * stateful ids, which Jackson builds from JSON properties of the same names.
 */
package com.ixsadex.fusion.service.client.discovery;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public class ServiceMetadata {
    private Map<String, String> attributes;
    private Map<String, Integer> health;
    private List<String> statefulIds;

    @JsonCreator
    public ServiceMetadata(@JsonProperty("attributes") Map<String, String> attributes,
                           @JsonProperty("health") Map<String, Integer> health,
                           @JsonProperty("statefulIds") List<String> statefulIds) {
        // Guava's copies reject null, so JSON missing any of the three properties fails to
        // deserialize; the getters return unmodifiable copies that don't track the caller's
        // collections.
        this.attributes = ImmutableMap.copyOf(attributes);
        this.health = ImmutableMap.copyOf(health);
        this.statefulIds = ImmutableList.copyOf(statefulIds);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, Integer> getHealth() {
        return health;
    }

    public List<String> getStatefulIds() {
        return statefulIds;
    }
}
