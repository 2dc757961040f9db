/*
 * Builds the DialogData for a lost internet connection, with a no-internet icon and message, for
 * every state code other than 3.
 */
package com.zenratra.battleme.v2.ui.activity.connection;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoInternetDataFactory extends Lambda<ConnectionLostFragment.DialogData> implements Function0<ConnectionLostFragment.DialogData> {
    public static final NoInternetDataFactory INSTANCE = new NoInternetDataFactory();

    public NoInternetDataFactory() {
        super(0);
    }

    @Override
    public final ConnectionLostFragment.DialogData invoke() {
        // Mask 4 makes the description id default to 0, so the description argument passed here is
        // ignored.
        return new ConnectionLostFragment.DialogData(R.drawable.ic_no_internet, R.string.no_internet, 0, 4, (DefaultConstructorMarker) null);
    }
}
