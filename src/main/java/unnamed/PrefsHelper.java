/*
 * A Java-side facade over Prefs. One eagerly made INSTANCE is returned by both getInstance and
 * get. Its methods reach the Kotlin object through Prefs.INSTANCE for ints, booleans, strings and
 * string sets.
 */
package unnamed;

import java.util.Set;

/**
 * Another name of the app's preferences, as an object: getInstance() or get() gives it, and each
 * call hands on to {@link Prefs}. PreferencesHelper hands on to it.
 */
public final class PrefsHelper {

    /** Whether a toast tells of beat playback errors in the lyrics editor. */
    public static final String keyShowPlayError = "SP_KEY_SHOW_PLAY_ERROR";

    private static final PrefsHelper INSTANCE = new PrefsHelper();

    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    public static PrefsHelper get() {
        return INSTANCE;
    }

    public boolean contains(String key) {
        return Prefs.INSTANCE.contains(key);
    }

    public int getInt(String key, int defValue) {
        return Prefs.INSTANCE.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        Prefs.INSTANCE.putInt(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return Prefs.INSTANCE.getBoolean(key, defValue);
    }

    /** Default-argument form: bit 2 of mask means the default value, false. */
    public static boolean getBoolean$default(String key, boolean defValue, int mask, Object marker) {
        // When mask has the 2 bit set, the default becomes false whatever defValue is. For
        // example, mask 2 with defValue true reads with false, while mask 0 with defValue true
        // reads with true.
        return INSTANCE.getBoolean(key, (mask & 2) == 0 && defValue);
    }

    public void putBoolean(String key, boolean value) {
        Prefs.INSTANCE.putBoolean(key, value);
    }

    public String getString(String key) {
        // A missing key gives null.
        return Prefs.INSTANCE.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return Prefs.INSTANCE.getString(key, defValue);
    }

    public void putString(String key, String value) {
        Prefs.INSTANCE.putString(key, value);
    }

    /**
     * contains is checked first because Prefs.getStringSet turns a missing key into an empty set.
     * Here a missing key gives defValue instead, even when that is null.
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return Prefs.INSTANCE.contains(key) ? Prefs.INSTANCE.getStringSet(key) : defValue;
    }

    public void putStringSet(String key, Set<String> value) {
        Prefs.INSTANCE.putStringSet(key, value);
    }
}
