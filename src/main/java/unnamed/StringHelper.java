/*
 * Static string helpers that hand each call on unchanged, plus one instance method, clean, reached
 * through INSTANCE.
 */
package unnamed;

/** Another name of the string helpers: hands on to {@link ResourceHelper} and {@link StringUtils}. */
public final class StringHelper {

    /**
     * The only instance, since the constructor is private; Java callers need it for clean, which
     * is not static.
     */
    public static final StringHelper INSTANCE = new StringHelper();

    private StringHelper() {
    }

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    public static CharSequence trim(CharSequence text) {
        return StringUtils.trim(text);
    }

    /** The text without leading and trailing blanks. */
    public String clean(String text) {
        // A null text gives an empty string, so callers never get null back.
        return text == null ? "" : text.trim();
    }
}
