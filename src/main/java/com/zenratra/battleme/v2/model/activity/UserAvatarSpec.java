package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.User;

import unnamed.Oz;

public final class UserAvatarSpec extends AvatarSpec {

    private final User user;

    public UserAvatarSpec(User user) {
        super(null);
        Oz.e(user, "user");
        this.user = user;
    }

    public final User getUser() {
        return this.user;
    }
}
