/*
 * Acts on the room's removed flag. A true value finishes the activity at once when the view
 * model's isRemoved is true, and otherwise shows the removal dialog, which finishes the activity
 * on either button. A false value does nothing, and a null value fails the not-null check.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import unnamed.RoomViewModel;

public final class RemovedObserver<T> implements Observer {
    public final RoomViewModel viewModel;
    public final RoomMessagesActivity activity;

    public RemovedObserver(RoomViewModel viewModel, RoomMessagesActivity roomMessagesActivity) {
        this.viewModel = viewModel;
        this.activity = roomMessagesActivity;
    }

    public final void onRemovedChanged(Boolean bool) {
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            if (this.viewModel.isRemoved()) {
                this.activity.finish();
            } else {
                RoomMessagesActivity.callShowRemovedDialog(this.activity);
            }
        }
    }

    @Override
    public void onChanged(Object obj) {
        onRemovedChanged((Boolean) obj);
    }
}
