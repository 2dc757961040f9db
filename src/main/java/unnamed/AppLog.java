/*
 * Forwards debug messages with their format arguments to Logger unchanged.
 */
package unnamed;

/** Another name of the app's logger: hands on to {@link Logger}. */
public final class AppLog {

    private AppLog() {
    }

    public static void debug(String message, Object... args) {
        Logger.debug(message, args);
    }
}
