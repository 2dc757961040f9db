/*
 * Static resource lookups (plain, formatted and HTML) that pass their arguments unchanged, plus a
 * shared formatter object for callers that want to fill in a pattern through an instance.
 */
package unnamed;

import android.text.Spanned;

/** Another name of the string lookups: hands on to {@link ResourceHelper}. */
public final class StringResolver {

    /** Fills a pattern in with its arguments (String.format in the default locale). */
    public static final Formatter formatter = new Formatter();

    private StringResolver() {
    }

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    /**
     * The varargs overload picks the formatted lookup; a call with only the id resolves to the
     * plain getString above.
     */
    public static String getString(int stringId, Object... formatArgs) {
        return ResourceHelper.getFormattedString(stringId, formatArgs);
    }

    public static Spanned fromHtml(String source) {
        return ResourceHelper.fromHtml(source);
    }

    public static final class Formatter {

        /**
         * Package-private, so code outside this package uses the shared formatter field.
         */
        Formatter() {
        }

        /**
         * The pattern is a literal format string, not a resource id.
         */
        public String format(String pattern, Object... args) {
            return ResourceHelper.format(pattern, args);
        }
    }
}
