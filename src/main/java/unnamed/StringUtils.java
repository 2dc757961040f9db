/*
 * Groups two kinds of static helpers. The resource helpers pass ids and arguments to
 * ResourceHelper unchanged. The text helpers wrap Kotlin's string functions for Java callers and
 * add null guards, so a null text gives false or blank rather than reaching Kotlin. The
 * mask-taking startsWith forms reduce to the three-argument form. countLines is the only instance
 * method and is reached through INSTANCE.
 */
package unnamed;

import android.text.Spanned;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Strings: the resource lookups hand on to {@link ResourceHelper}; the text
 * tests hand on to Kotlin's kotlin.text.StringsKt. The forms taking (..., mask, marker) are the
 * default-argument forms: bit 2 of mask means ignoreCase takes its default, false.
 */
public final class StringUtils {

    /**
     * The only instance, since the constructor is private; needed for countLines.
     */
    public static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    // Resources

    public static String getString(int stringId) {
        return ResourceHelper.getString(stringId);
    }

    public static CharSequence getText(int stringId) {
        return ResourceHelper.getText(stringId);
    }

    /**
     * getFormattedString, getStringFormatted and format(int, ...) return the same result.
     */
    public static String getFormattedString(int stringId, Object... formatArgs) {
        return ResourceHelper.getFormattedString(stringId, formatArgs);
    }

    public static String getStringFormatted(int stringId, Object... formatArgs) {
        return ResourceHelper.getFormattedString(stringId, formatArgs);
    }

    public static String format(int stringId, Object... formatArgs) {
        return ResourceHelper.getFormattedString(stringId, formatArgs);
    }

    /**
     * Unlike the int overload, the first argument here is the format pattern itself.
     */
    public static String format(String pattern, Object... args) {
        return ResourceHelper.format(pattern, args);
    }

    /** The string filled in with the arguments, its HTML markup applied. */
    public static Spanned getSpanned(int stringId, Object... formatArgs) {
        return ResourceHelper.getHtmlString(stringId, formatArgs);
    }

    public static Spanned fromHtml(String source) {
        return ResourceHelper.fromHtml(source);
    }

    // Text

    public static Integer parseIntOrNull(String text) {
        // Returns null instead of throwing: "42" gives 42, while "abc" or a value beyond Int's
        // range such as "3000000000" gives null.
        return StringsKt.toIntOrNull(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Null counts as blank, as does text made only of whitespace.
        return text == null || StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // A null text gives false rather than reaching Kotlin; the prefix is not checked for null.
        return text != null && StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        // A mask with value 2 set forces a case-sensitive test whatever ignoreCase says: mask 2
        // with ignoreCase true compares case-sensitively, mask 0 keeps ignoreCase; marker is not
        // read.
        return startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        // Same result as the form above; callers can use either name.
        return startsWith(text, prefix, ignoreCase, mask, marker);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        // A null text or a null suffix gives false.
        return text != null && suffix != null && StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        // A null text gives false; other is not checked for null.
        return text != null && StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean equalsIgnoreCase(String first, String second, boolean ignoreCase) {
        // Despite the name, case is ignored only when ignoreCase is true; two nulls count as
        // equal, and a null against a string does not.
        return StringsKt.equals(first, second, ignoreCase);
    }

    /** The number of lines of the text (one more than its line breaks). */
    public int countLines(CharSequence text) {
        // Kotlin's lines splits on \r\n, \n and \r, so "a\nb" gives 2 and "a\n" also gives 2 (a
        // trailing empty line).
        List<String> lines = StringsKt.lines(text);
        return lines.size();
    }
}
