/*
 * Normalizes an image address by trimming it, and gives null for null or blank input; the
 * two-argument forms accept an ImageSection but pass only the address to getUrl(String).
 */
package unnamed;

import com.zenratra.battleme.v2.model.ImageSection;

/**
 * The address an image is loaded from. The server hands out whole addresses (http, file or
 * content), which are used as they are, trimmed; an empty address counts as none (null). The
 * image slot does not change the address.
 */
public final class ImageUrlHelper {

    private ImageUrlHelper() {
    }

    public static String getUrl(String url) {
        if (url == null) {
            return null;
        }
        // For example " a.png " becomes "a.png", and an all-space string becomes null.
        String trimmed = url.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    public static String getUrl(String url, ImageSection section) {
        return getUrl(url);
    }

    public static String getImageUrl(String url, ImageSection section) {
        return getUrl(url);
    }
}
