/*
 * Offers static connectivity checks. Both methods pass wifiOnly and mask to
 * ConnectivityUtils.withDefaults, so they give the same result for the same arguments.
 */
package unnamed;

/** Another name of the connectivity check: hands on to {@link ConnectivityUtils}. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnectedWithDefaults(boolean wifiOnly, int mask, Object marker) {
        return ConnectivityUtils.withDefaults(wifiOnly, mask);
    }

    public static boolean isOnline(boolean wifiOnly, int mask, Object marker) {
        return ConnectivityUtils.withDefaults(wifiOnly, mask);
    }
}
