/*
 * A singleton with typed getters and setters over Prefs. Each call goes straight to
 * Prefs.INSTANCE, so values are read and written at once and nothing is cached. The private
 * constructor and the eagerly built INSTANCE mean instance() always returns the same object.
 */
package unnamed;

/**
 * Written for the recovered code, whose copy was lost: the app's key-value settings, kept in the
 * shared preferences of Prefs.
 */
public final class SettingsStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore instance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return Prefs.INSTANCE.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        Prefs.INSTANCE.putBoolean(key, value);
    }

    public int getInt(String key, int defValue) {
        return Prefs.INSTANCE.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        Prefs.INSTANCE.putInt(key, value);
    }

    public String getString(String key, String defValue) {
        return Prefs.INSTANCE.getString(key, defValue);
    }

    public void setString(String key, String value) {
        Prefs.INSTANCE.putString(key, value);
    }
}
