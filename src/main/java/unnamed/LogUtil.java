/*
 * log forwards to Logger.log, which writes at debug level under Logger.TAG.
 */
package unnamed;

/** Another name of the app's logger: hands on to {@link Logger}. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String message) {
        Logger.log(message);
    }
}
