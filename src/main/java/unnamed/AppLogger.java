/*
 * Forwards a plain message to Logger's log, adding nothing of its own.
 */
package unnamed;

/** Another name of the app's logger: hands on to {@link Logger}. */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String message) {
        Logger.log(message);
    }
}
