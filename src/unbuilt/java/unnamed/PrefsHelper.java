package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenratra.battleme.BattleMeApplication;

import java.util.Set;

/**
 * The app's default SharedPreferences behind one object: getInstance() or get() gives it, and
 * each put is applied at once. PreferencesHelper hands on to it.
 */
public final class PrefsHelper {

    /** Whether a toast tells of beat playback errors in the lyrics editor. */
    public static final String keyShowPlayError = "SP_KEY_SHOW_PLAY_ERROR";

    private static PrefsHelper instance;

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper(BattleMeApplication.getInstance());
        }
        return instance;
    }

    public static PrefsHelper get() {
        return getInstance();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /** Default-argument form: bit 1 of mask means the default value, false. */
    public static boolean getBoolean$default(String key, boolean defValue, int mask, Object marker) {
        return getInstance().getBoolean(key, (mask & 1) == 0 && defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }
}
