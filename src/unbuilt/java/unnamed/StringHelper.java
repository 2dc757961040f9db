package unnamed;

import com.zenratra.battleme.util.StringUtil;

/** Another name of the string helpers: hands on to {@link StringUtil} and {@link StringUtils}. */
public final class StringHelper {

    public static final StringHelper INSTANCE = new StringHelper();

    private StringHelper() {
    }

    public static String getString(int stringId) {
        return StringUtil.getString(stringId);
    }

    public static CharSequence trim(CharSequence text) {
        return StringUtils.trim(text);
    }

    /** The text without leading and trailing blanks. */
    public String clean(String text) {
        return text == null ? "" : text.trim();
    }
}
