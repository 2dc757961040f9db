package unnamed;

import com.zenratra.battleme.util.StringUtil;

/** Another name of the string lookups: hands on to {@link StringUtil}. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int stringId) {
        return StringUtil.getString(stringId);
    }

    public static CharSequence getText(int stringId) {
        return StringUtil.getText(stringId);
    }
}
