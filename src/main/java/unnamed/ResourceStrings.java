package unnamed;

/** Another name of the string lookups: hands on to {@link ResourceHelper}. */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    public static String format(int stringId, Object... formatArgs) {
        return ResourceHelper.getFormattedString(stringId, formatArgs);
    }
}
