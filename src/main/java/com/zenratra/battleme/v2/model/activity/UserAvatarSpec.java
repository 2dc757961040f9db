/*
 * AvatarSpec for one user, which must be non-null; checkNotNullParameter throws otherwise.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.User;

import kotlin.jvm.internal.Intrinsics;

public final class UserAvatarSpec extends AvatarSpec {

    private final User user;

    public UserAvatarSpec(User user) {
        super(null);
        Intrinsics.checkNotNullParameter(user, "user");
        this.user = user;
    }

    public final User getUser() {
        return this.user;
    }
}
