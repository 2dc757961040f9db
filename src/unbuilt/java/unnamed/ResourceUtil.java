package unnamed;

import com.zenratra.battleme.util.StringUtil;

/**
 * Another name of the resource lookups: strings hand on to {@link StringUtil}, colours and sizes
 * to {@link AndroidUtils}.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(int stringId) {
        return StringUtil.getString(stringId);
    }

    public static int getColor(int colorRes) {
        return AndroidUtils.getColor(colorRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return AndroidUtils.getDimensionPixelSize(dimenRes);
    }
}
