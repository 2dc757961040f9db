/*
 * Broadcast receiver that returns at once for a null intent and otherwise compares the intent's
 * action with a database-opened action string.
 */
package com.zenratra.battleme.v2.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DatabaseEventsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The action is compared, but no handling follows.
        "com.zenratra.battleme.action.DATABASE_OPENED".equals(intent.getAction());
    }
}
