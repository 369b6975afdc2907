/*
 * Serializable pairing of a raw attribution JSON string with the provider that produced it. The
 * JSON is stored and returned as given, with no parsing.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.kinds.AttributionProvider;

import java.io.Serializable;

/**
 * JSON holder for an attribution object and its provider
 */
public class AttributionPayload implements Serializable {

    private String attributionJson;
    private AttributionProvider provider;

    public AttributionPayload() {}

    public AttributionPayload(String attributionJson, AttributionProvider provider) {
        this.attributionJson = attributionJson;
        this.provider = provider;
    }

    public String getAttributionJson() {
        return attributionJson;
    }

    public AttributionProvider getProvider() {
        return provider;
    }

    /**
     * Prints the full JSON string. With no equals or hashCode override, two payloads are equal
     * only when they are the same object.
     */
    @Override
    public String toString() {
        return "AttributionPayload{" +
                "attributionJson='" + attributionJson + '\'' +
                ", provider=" + provider +
                '}';
    }
}
