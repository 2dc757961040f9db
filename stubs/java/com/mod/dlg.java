package com.mod;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside class com.mod.dlg that MainTabActivity calls as {@code dlg.Show(this)}
 * in onCreate. That code is not part of the app and no artifact of it can be had, so this plain
 * stand-in shows nothing: it only logs that the call was made.
 */
public final class dlg {
    private dlg() {
    }

    public static void Show(Context context) {
        Log.i("dlg", "dlg.Show: outside dialog not available (" + (context == null ? "no context" : context.getClass().getSimpleName()) + ")");
    }
}
