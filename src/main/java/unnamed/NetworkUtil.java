/*
 * Offers the connectivity check as a singleton for callers that hold it as an object. Both members
 * defer to ConnectivityUtils, and the static one takes the instance first, as Kotlin's
 * default-argument calls from Java do.
 */
package unnamed;

/**
 * Another name of the connectivity check, also handed in as an object: hands on to
 * {@link ConnectivityUtils}.
 */
public final class NetworkUtil {

    public static final NetworkUtil INSTANCE = new NetworkUtil();

    private NetworkUtil() {
    }

    public boolean isNetworkAvailable() {
        return ConnectivityUtils.isConnected();
    }

    /** Default-argument form called with the object first: bit 1 of mask means wifiOnly = false. */
    public static boolean isConnectedWithDefaults(NetworkUtil util, boolean wifiOnly, int mask, Object marker) {
        return ConnectivityUtils.withDefaults(wifiOnly, mask);
    }
}
