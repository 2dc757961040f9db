package unnamed;

import com.zenratra.battleme.util.StringUtil;

/** Another name of the string lookups: hands on to {@link StringUtil}. */
public final class StringResources {

    private StringResources() {
    }

    public static String get(int stringId) {
        return StringUtil.getString(stringId);
    }

    public static String getString(int stringId) {
        return StringUtil.getString(stringId);
    }

    public static String format(int stringId, Object... formatArgs) {
        return StringUtil.getFormattedString(stringId, formatArgs);
    }
}
