package unnamed;

import android.text.Spanned;

import com.zenratra.battleme.util.StringUtil;

/** Another name of the string lookups: hands on to {@link StringUtil}. */
public final class StringResolver {

    /** Fills a pattern in with its arguments (String.format in the default locale). */
    public static final Formatter formatter = new Formatter();

    private StringResolver() {
    }

    public static String getString(int stringId) {
        return StringUtil.getString(stringId);
    }

    public static String getString(int stringId, Object... formatArgs) {
        return StringUtil.getFormattedString(stringId, formatArgs);
    }

    public static Spanned fromHtml(String source) {
        return StringUtil.fromHtml(source);
    }

    public static final class Formatter {

        Formatter() {
        }

        public String format(String pattern, Object... args) {
            return StringUtil.format(pattern, args);
        }
    }
}
