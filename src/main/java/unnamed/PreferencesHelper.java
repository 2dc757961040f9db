/*
 * Holds no state: the private constructor blocks instances, and getInstance returns PrefsHelper's
 * single instance.
 */
package unnamed;

/** Another name of the preferences object: getInstance() gives {@link PrefsHelper}'s instance. */
public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    public static PrefsHelper getInstance() {
        return PrefsHelper.getInstance();
    }
}
