package unnamed;

import com.zenratra.battleme.util.StringUtil;

/** Another name of the string lookups: hands on to {@link StringUtil}. */
public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(int stringId) {
        return StringUtil.getString(stringId);
    }
}
