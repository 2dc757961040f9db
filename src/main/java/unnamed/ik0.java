package unnamed;

/** The app's logger under an obfuscated name: d(throwable, message) hands on to {@link Logger}. */
public final class ik0 {

    private ik0() {
    }

    public static void d(Throwable throwable, String message) {
        Logger.logException(throwable, message);
    }
}
