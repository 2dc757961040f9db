/*
 * Resource lookups under other names: a formatted string, a plain one for period names, and plural
 * strings through the shared pluralsProvider object.
 */
package unnamed;

/** Another name of the string lookups: hands on to {@link ResourceHelper}. */
public final class Strings {

    /** Plural forms of the resources. */
    public static final Plurals pluralsProvider = new Plurals();

    private Strings() {
    }

    /**
     * Despite the name, it returns a formatted String, not styled text.
     */
    public static String getText(int stringId, Object... formatArgs) {
        return ResourceHelper.getFormattedString(stringId, formatArgs);
    }

    /** The name of a subscription period, given by its string resource. */
    public static String periodName(int periodResId) {
        // A plain lookup with no format arguments.
        return ResourceHelper.getString(periodResId);
    }

    public static final class Plurals {

        /**
         * Package-private, so code outside this package uses the shared pluralsProvider field.
         */
        Plurals() {
        }

        public String getQuantityText(int pluralId, int quantity, Object... formatArgs) {
            // The quantity chooses the plural form and the arguments then fill it in; quantity is
            // not added to formatArgs for the caller.
            return ResourceHelper.getQuantityString(pluralId, quantity, formatArgs);
        }
    }
}
