/*
 * An invite counts as outgoing when its track's user has the current user id from AppSettings2; a
 * missing track or user gives false.
 */
package com.zenratra.battleme.v2.model;

import unnamed.AppSettings2;
import kotlin.jvm.internal.Intrinsics;

public final class InviteKt {
    public static final boolean isOutgoing(Invite invite) {
        Intrinsics.checkNotNullParameter(invite, "$this$isOutgoing");
        Track track = invite.getTrack();
        if (track != null) {
            User user = track.getUser();
            if (user != null && user.getUserId() == AppSettings2.instance.getCurrentUserId()) {
                return true;
            }
        }
        return false;
    }
}
