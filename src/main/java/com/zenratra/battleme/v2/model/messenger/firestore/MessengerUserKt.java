/*
 * Converts between the messenger's MessengerUser and the app-wide User, and derives a user's role
 * and flags inside a chat room. updateWithRoom stores a RoomUserMeta built from the room's user
 * metadata on the user. isAdmin and isOwner read that stored role back, so both return false until
 * updateWithRoom has run with a non-null room. isBlockedByOther consults the user's blockedBy map
 * by key.
 */
package com.zenratra.battleme.v2.model.messenger.firestore;

import com.zenratra.battleme.v2.model.User;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MessengerUserKt {
    public static final User toGlobal(MessengerUser $this$toGlobal) {
        Intrinsics.checkNotNullParameter($this$toGlobal, "$this$toGlobal");
        // Messenger ids are strings, so a non-numeric id maps to user id 0. For example, "42"
        // gives 42 and "abc" gives 0.
        Integer userId = StringsKt.toIntOrNull($this$toGlobal.getUserId());
        User user = new User(userId != null ? userId.intValue() : 0);
        user.setUserName($this$toGlobal.getUsername());
        user.setDisplayName($this$toGlobal.getName());
        user.setUserpic($this$toGlobal.getIcon());
        user.setBackgroundImageUrl($this$toGlobal.getBgImage());
        return user;
    }

    public static final MessengerUser updateWithRoom(MessengerUser $this$updateWithRoom, Room room) {
        Intrinsics.checkNotNullParameter($this$updateWithRoom, "$this$updateWithRoom");
        // A null room clears any earlier room metadata, so later role checks return false.
        if (room == null) {
            $this$updateWithRoom.setRoomMeta(null);
        } else {
            boolean z = Intrinsics.areEqual(room.getUsersMeta().getOwnerId(), $this$updateWithRoom.getUserId());
            List<String> admins = room.getUsersMeta().getAdmins();
            List<String> mute = room.getUsersMeta().getMute();
            // Ownership is checked first, so a user who is the owner and is also listed in admins
            // gets "owner". A null mute list counts as not muted. The ban flag comes from
            // RoomKt.isUserBanned.
            $this$updateWithRoom.setRoomMeta(new RoomUserMeta(z ? "owner" : admins.contains($this$updateWithRoom.getUserId()) ? "admin" : "member", mute != null && mute.contains($this$updateWithRoom.getUserId()), RoomKt.isUserBanned(room, $this$updateWithRoom.getUserId())));
        }
        return $this$updateWithRoom;
    }

    public static final boolean isAdmin(MessengerUser $this$isAdmin) {
        Intrinsics.checkNotNullParameter($this$isAdmin, "$this$isAdmin");
        RoomUserMeta roomMeta = $this$isAdmin.getRoomMeta();
        // When there is no roomMeta, null is compared with "admin", which gives false.
        return Intrinsics.areEqual(roomMeta != null ? roomMeta.getRole() : null, "admin");
    }

    public static final boolean isOwner(MessengerUser $this$isOwner) {
        Intrinsics.checkNotNullParameter($this$isOwner, "$this$isOwner");
        RoomUserMeta roomMeta = $this$isOwner.getRoomMeta();
        return Intrinsics.areEqual(roomMeta != null ? roomMeta.getRole() : null, "owner");
    }

    public static final boolean isBlockedByOther(MessengerUser $this$isBlockedByOther, String otherId) {
        Intrinsics.checkNotNullParameter($this$isBlockedByOther, "$this$isBlockedByOther");
        Intrinsics.checkNotNullParameter(otherId, "otherId");
        Map<String, Object> blockedBy = $this$isBlockedByOther.getBlockedBy();
        // Only the presence of the key matters; the mapped values are ignored. A null map means
        // the user is not blocked.
        return blockedBy != null && blockedBy.containsKey(otherId);
    }

    public static final MessengerUser toMessenger(User $this$toMessenger) {
        Intrinsics.checkNotNullParameter($this$toMessenger, "$this$toMessenger");
        // The numeric user id is stored as its decimal string, which toGlobal parses back.
        return new MessengerUser(String.valueOf($this$toMessenger.getUserId()), $this$toMessenger.getUserName(), $this$toMessenger.getDisplayName(), $this$toMessenger.getUserpic(), null, false, true, null);
    }
}
