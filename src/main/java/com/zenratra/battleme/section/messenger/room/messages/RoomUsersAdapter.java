/*
 * Creates the row holders for the user list of a room. Each row inflates the room-user binding
 * without attaching it to the parent, wraps it in a RoomUserViewHolder, and hands it the click
 * listener that UsersAdapterBase holds at that moment.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenratra.battleme.v2.model.User;

import unnamed.BaseViewHolder;
import androidx.viewbinding.ViewBinding;
import unnamed.ListItemRoomUserBinding;
import kotlin.jvm.internal.Intrinsics;
import unnamed.RoomUserViewHolder;
import unnamed.UsersAdapterBase;

public final class RoomUsersAdapter extends UsersAdapterBase {
    @Override
    public BaseViewHolder<User, ? extends ViewBinding> onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // The third argument is false because a RecyclerView adds row views to the parent itself.
        ListItemRoomUserBinding binding = ListItemRoomUserBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "LayoutListItemRoomUserSe\u2026lse\n                    )");
        RoomUserViewHolder<User> roomUserViewHolder = new RoomUserViewHolder<>(binding);
        roomUserViewHolder.setClickListener(getClickListener());
        return roomUserViewHolder;
    }
}
