package unnamed;

/**
 * Another name of the resource lookups: strings hand on to {@link ResourceHelper}, colours and sizes
 * to {@link AndroidUtils}.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    public static int getColor(int colorRes) {
        return AndroidUtils.getColor(colorRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return AndroidUtils.getDimensionPixelSize(dimenRes);
    }
}
