/*
 * Opens the crew editor for a new crew from a fragment. When asked, it first checks sign-in and
 * shows the sign-in dialog to a guest instead. A single shared INSTANCE serves callers;
 * show$default is the form Java callers use for a Kotlin default-argument call.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Opens the crew editor to create a new crew (no crew uid), as SubscriptionHelper does for the crew
 * page. With checkAuthorization, a guest is asked to sign in first instead.
 */
public final class CrewCreateLauncher {
    public static final CrewCreateLauncher INSTANCE = new CrewCreateLauncher();

    private CrewCreateLauncher() {
    }

    public void show(Fragment fragment, boolean checkAuthorization) {
        // A null fragment, or one not attached to a context, makes the call do nothing.
        Context context = fragment != null ? fragment.getContext() : null;
        if (context == null) {
            return;
        }
        // Without checkAuthorization a guest reaches the editor too.
        if (checkAuthorization && !AppSettings2.INSTANCE.isLoggedIn()) {
            AuthDialogs.showAuthRequired(context);
            return;
        }
        SubscriptionHelper.openEditor(fragment, true, 0);
    }

    /** Java's default-argument form (the third argument is not used; bit 4 of mask leaves it out). */
    public static void show$default(CrewCreateLauncher launcher, Fragment fragment, boolean checkAuthorization, Object unused, int mask, Object marker) {
        // mask and marker are ignored; both given flags are passed on unchanged.
        launcher.show(fragment, checkAuthorization);
    }
}
