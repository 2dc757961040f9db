/*
 * Maps a messenger user to the text used when member names are joined into a default room name. It
 * returns the user's name, or an empty string when the name is null, and one shared instance
 * serves every call.
 */
package com.zenratra.battleme.section.messenger.room.details;

import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UserNameSelector extends Lambda<CharSequence> implements Function1<MessengerUser, CharSequence> {
    public static final UserNameSelector INSTANCE = new UserNameSelector();

    UserNameSelector() {
        super(1);
    }

    public final CharSequence invoke(MessengerUser user) {
        Intrinsics.checkNotNullParameter(user, "user");
        String name = user.getName();
        return name != null ? name : "";
    }
}
