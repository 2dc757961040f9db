/*
 * AvatarSpec holding an image URL and a resource id named defaultRes; the constructor takes the
 * URL first, and both values are only read back through getters.
 */
package com.zenratra.battleme.v2.model.activity;

public final class ImageAvatarSpec extends AvatarSpec {

    private final int defaultRes;
    private final String imageUrl;

    public ImageAvatarSpec(String imageUrl, int defaultRes) {
        super(null);
        this.imageUrl = imageUrl;
        this.defaultRes = defaultRes;
    }

    public final int getDefaultRes() {
        return this.defaultRes;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }
}
