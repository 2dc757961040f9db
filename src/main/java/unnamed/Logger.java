/*
 * Every public method funnels into format and one android.util.Log call at its level, all under
 * TAG. The short and long names, such as d, debugFormat and logError, only forward. Exceptions go
 * through logException, which hands the throwable to Log.e so its stack trace is printed with the
 * message.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * The app's logger: writes to android.util.Log under one tag. A message with format arguments is
 * formatted with String.format; a message without arguments is written as it is. AppLog,
 * AppLogger and LogUtil hand on to it.
 */
public final class Logger {

    public static final String TAG = "BattleMe";

    private Logger() {
    }

    /**
     * Examples: format(null) gives "null", and format("50%") with no args gives "50%" untouched.
     * format("%d tracks", 3) gives "3 tracks", while format("%d", "x") throws inside String.format
     * and the raw "%d" comes back. Locale.US formats numbers the same whatever the device's
     * locale.
     */
    static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(Locale.US, message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    /**
     * Passes no arguments, so percent signs in message are never read as format codes.
     */
    public static void log(String message) {
        Log.d(TAG, format(message));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void debugFormat(String message, Object... args) {
        debug(message, args);
    }

    public static void d(String message, Object... args) {
        debug(message, args);
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        info(message, args);
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        warn(message, args);
    }

    public static void logWarning(String message) {
        warn(message);
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void error(Throwable throwable) {
        logException(throwable);
    }

    public static void error(Throwable throwable, String message) {
        logException(throwable, message);
    }

    public static void e(Throwable throwable) {
        logException(throwable);
    }

    public static void logException(Throwable throwable) {
        // String.valueOf gives "null" for a null throwable instead of throwing; otherwise the
        // throwable's toString is the message.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logException(Throwable throwable, String message) {
        // The message gets no format arguments, so it is logged as given, or as "null" when null.
        Log.e(TAG, format(message), throwable);
    }

    public static void logExceptionWithMessage(Throwable throwable, String message) {
        logException(throwable, message);
    }

    public static void logExceptionMessage(Throwable throwable, String message) {
        logException(throwable, message);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void logError(Throwable throwable, String message) {
        logException(throwable, message);
    }
}
