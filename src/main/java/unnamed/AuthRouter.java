/*
 * Singleton wrapper that opens the sign-in screen through AuthHelper. The long form passes all its
 * arguments to AuthHelper.openAuth, so bit 8 of the mask again drops the source.
 */
package unnamed;

import android.content.Context;

/** Another name of the way to the sign-in screen: hands on to AuthHelper. */
public final class AuthRouter {
    public static final AuthRouter instance = new AuthRouter();

    /**
     * The constructor is private, so instance stays the only object.
     */
    private AuthRouter() {
    }

    public void openAuth(Context context) {
        AuthHelper.openAuth(context, null);
    }

    /** Java's default-argument form (context, two flags of the screen, the source, mask, marker). */
    public static void openAuth$default(AuthRouter router, Context context, boolean first, boolean second, Object source, int mask, Object marker) {
        AuthHelper.openAuth(null, context, first, second, source, mask, marker);
    }
}
