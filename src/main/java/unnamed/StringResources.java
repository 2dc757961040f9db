/*
 * Resource lookups under short names; get and getString are the same lookup, and format fills the
 * string in with its arguments.
 */
package unnamed;

/** Another name of the string lookups: hands on to {@link ResourceHelper}. */
public final class StringResources {

    private StringResources() {
    }

    /**
     * Same result as getString below.
     */
    public static String get(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    public static String format(int stringId, Object... formatArgs) {
        return ResourceHelper.getFormattedString(stringId, formatArgs);
    }
}
