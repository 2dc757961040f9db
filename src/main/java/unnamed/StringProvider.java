/*
 * Exposes the single-string resource lookup as a static method and passes the id to ResourceHelper
 * unchanged.
 */
package unnamed;

/** Another name of the string lookups: hands on to {@link ResourceHelper}. */
public final class StringProvider {

    private StringProvider() {
    }

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }
}
