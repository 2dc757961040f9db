package unnamed;

/** Another name of the string lookups: hands on to {@link ResourceHelper}. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    public static CharSequence getText(int stringId) {
        return ResourceHelper.getText(stringId);
    }
}
