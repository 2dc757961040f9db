/*
 * Updates the toolbar avatar on the room messages screen whenever the observed avatar value
 * changes. onChanged casts the value to a String, and onAvatarChanged loads it through ImageLoader
 * into the ivToolbarAvatar view found through the fragment. The placeholder depends on the room
 * held by the RoomViewModel: a personal room gets the person avatar, and any other room gets the
 * group chat icon. A room that is still null also gets the group chat icon.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.messenger.firestore.Room;
import com.zenratra.battleme.v2.model.messenger.firestore.RoomKt;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ImageLoader;
import unnamed.RoomViewModel;

public final class AvatarObserver<T> implements Observer {
    public final RoomViewModel viewModel;
    public final RoomMessagesFragment fragment;

    public AvatarObserver(RoomViewModel viewModel, RoomMessagesFragment roomMessagesFragment) {
        this.viewModel = viewModel;
        this.fragment = roomMessagesFragment;
    }

    public final void onAvatarChanged(String str) {
        FragmentActivity lifecycleActivity = this.fragment.getLifecycleActivity();
        CircleImageView circleImageView = (CircleImageView) this.fragment.findCachedView(R.id.ivToolbarAvatar);
        Intrinsics.checkNotNullExpressionValue(circleImageView, "ivToolbarAvatar");
        ImageSection section = ImageSection.ICON;
        // The room is read again on every change, so the placeholder follows the current room type
        // and not the type the room had when this observer was built.
        Room room = viewModel.getRoom();
        ImageLoader.load(lifecycleActivity, circleImageView, str, false, section, false, false, null,
                room != null && RoomKt.isPersonal(room) ? R.drawable.ic_placeholder_avatar
                : R.drawable.ic_placeholder_group_chat_icon, null, null, 1768, null);
    }

    @Override
    public void onChanged(Object obj) {
        onAvatarChanged((String) obj);
    }
}
