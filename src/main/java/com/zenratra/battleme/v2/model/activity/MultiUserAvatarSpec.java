/*
 * AvatarSpec for a group of users, holding the users list, a usersId string and an optional
 * UsersScreenType, all set once and exposed through getters.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.section.myactivity.users.UsersScreenType;
import com.zenratra.battleme.v2.model.User;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MultiUserAvatarSpec extends AvatarSpec {

    private final List<User> users;

    private final UsersScreenType usersScreenType;

    private final String usersId;

    public MultiUserAvatarSpec(List<? extends User> users, String usersId, UsersScreenType usersScreenType) {
        super(null);
        // users and usersId must be non-null; checkNotNullParameter throws on null before any
        // field is set, while usersScreenType may be null.
        Intrinsics.checkNotNullParameter(users, "users");
        Intrinsics.checkNotNullParameter(usersId, "usersId");
        // The caller's list reference is stored as is, so later changes the caller makes to that
        // list show through getUsers.
        this.users = (List<User>) users;
        this.usersId = usersId;
        this.usersScreenType = usersScreenType;
    }

    public final List<User> getUsers() {
        return this.users;
    }

    public final String getUsersId() {
        return this.usersId;
    }

    public final UsersScreenType getUsersScreenType() {
        return this.usersScreenType;
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public MultiUserAvatarSpec(List list, String usersId, UsersScreenType usersScreenType, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 is the third parameter, so mask 4 leaves usersScreenType null whatever value was
        // passed.
        this(list, usersId, (defaultsMask & 4) != 0 ? null : usersScreenType);
    }
}
