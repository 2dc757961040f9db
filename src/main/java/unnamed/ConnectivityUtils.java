/*
 * Answers whether the device is online by asking ConnectivityManager for the active network's
 * capabilities. Every public overload funnels into isConnected(Context, boolean), which falls back
 * to ResourceHelper's context when none is given. The three-argument forms pass through
 * withDefaults, which drops wifiOnly when bit 1 of mask is set. All the work is static and shares
 * no state; INSTANCE is just a singleton handle.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;


/**
 * Tells whether the device has a network connection (ConnectivityManager's active network with
 * internet capability; with wifiOnly, that network must be Wi-Fi). The forms taking
 * (wifiOnly, mask, marker) are the default-argument forms: bit 1 of mask means "use the default",
 * which is false. NetworkUtil and NetworkUtils hand on to it.
 */
public final class ConnectivityUtils {

    public static final ConnectivityUtils INSTANCE = new ConnectivityUtils();

    private ConnectivityUtils() {
    }

    public static boolean isConnected(Context context, boolean wifiOnly) {
        // A null context is accepted and replaced by ResourceHelper's context, which is how all
        // the argument-less overloads work.
        Context ctx = context != null ? context : ResourceHelper.getContext();
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        // No active network, or a network without the internet capability, counts as offline.
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false;
        }
        // Example: on mobile data, wifiOnly true fails the transport check and gives false, while
        // wifiOnly false gives true.
        return !wifiOnly || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    static boolean withDefaults(boolean wifiOnly, int mask) {
        // Example: mask 1 with wifiOnly true calls isConnected(null, false); mask 0 keeps wifiOnly
        // as passed.
        return isConnected(null, (mask & 1) == 0 && wifiOnly);
    }

    public static boolean isConnected() {
        return isConnected(null, false);
    }

    public static boolean isConnected(boolean wifiOnly) {
        return isConnected(null, wifiOnly);
    }

    public static boolean isConnected$default(boolean wifiOnly, int mask, Object marker) {
        return withDefaults(wifiOnly, mask);
    }

    public static boolean isConnectedWithDefaults(boolean wifiOnly, int mask, Object marker) {
        return withDefaults(wifiOnly, mask);
    }

    public static boolean isNetworkAvailable() {
        return isConnected(null, false);
    }

    public static boolean isNetworkAvailable(boolean wifiOnly) {
        return isConnected(null, wifiOnly);
    }

    public static boolean isNetworkAvailable(boolean wifiOnly, int mask, Object marker) {
        return withDefaults(wifiOnly, mask);
    }

    public static boolean isNetworkAvailable$default(boolean wifiOnly, int mask, Object marker) {
        return withDefaults(wifiOnly, mask);
    }

    public static boolean isOnline() {
        return isConnected(null, false);
    }

    public static boolean isOnline(Context context) {
        return isConnected(context, false);
    }

    public static boolean isOnline$default(boolean wifiOnly, int mask, Object marker) {
        return withDefaults(wifiOnly, mask);
    }

    public static boolean isInternetAvailable() {
        return isConnected(null, false);
    }
}
