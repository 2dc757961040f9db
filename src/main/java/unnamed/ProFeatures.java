/*
 * A singleton flag read and written straight through Prefs under one key, so every caller sees the
 * last stored value; nothing stored reads as false.
 */
package unnamed;

/**
 * The "pro" switch of the add screen: while it is on, uploading a track from the phone is not
 * offered there. It is stored in preferences and off until something turns it on.
 */
public final class ProFeatures {
    public static final ProFeatures instance = new ProFeatures();
    private static final String KEY = "SP_KEY_PRO_FEATURES_ENABLED";

    private ProFeatures() {
    }

    public boolean isEnabled() {
        return Prefs.INSTANCE.getBoolean(KEY, false);
    }

    public void setEnabled(boolean enabled) {
        Prefs.INSTANCE.putBoolean(KEY, enabled);
    }
}
