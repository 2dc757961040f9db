/*
 * Lists skin pack kinds, each with the URL path segment for its packs; Skin.getType maps to these
 * by ordinal, so declaration order matters.
 */
package com.zenratra.battleme.v2.model;

public enum PackType {
    PROFILE("profile-skin-packs"),
    COMMENTS("wall-skin-packs"),
    FEED("feed-skin-packs"),
    UNKNOWN("unknown");

    private final String urlPath;

    PackType(String urlPath) {
        this.urlPath = urlPath;
    }

    public final String getUrlPath() {
        return this.urlPath;
    }
}
