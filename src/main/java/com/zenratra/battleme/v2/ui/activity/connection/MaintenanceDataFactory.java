/*
 * Builds the DialogData for scheduled maintenance (no-server icon, message and description), which
 * ConnectionLostFragment shows when the state code is 3.
 */
package com.zenratra.battleme.v2.ui.activity.connection;

import com.zenratra.battleme.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MaintenanceDataFactory extends Lambda<ConnectionLostFragment.DialogData> implements Function0<ConnectionLostFragment.DialogData> {
    /**
     * A single shared instance is handed to LazyKt.lazy, which calls invoke once to fill the
     * static value.
     */
    public static final MaintenanceDataFactory INSTANCE = new MaintenanceDataFactory();

    public MaintenanceDataFactory() {
        super(0);
    }

    @Override
    public final ConnectionLostFragment.DialogData invoke() {
        return new ConnectionLostFragment.DialogData(R.drawable.ic_no_server, R.string.scheduled_maintenance, R.string.scheduled_maintenance_description);
    }
}
