/*
 * Tells whether a messenger user's stored presence string equals the lowercase form of ONLINE.
 */
package com.zenratra.battleme.v2.model.messenger.firestore;

import com.zenratra.battleme.v2.model.messenger.Presence;

import kotlin.jvm.internal.Intrinsics;

public final class MessengerUserPresenceKt {
    public static final boolean isOnline(MessengerUserPresence $this$isOnline) {
        Intrinsics.checkNotNullParameter($this$isOnline, "$this$isOnline");
        // The comparison is exact and case-sensitive, so "Online" counts as not online.
        return Intrinsics.areEqual($this$isOnline.getPresence(), Presence.ONLINE.toString());
    }
}
