/*
 * Holds an expert slot's user id, picture and display name, and can turn them into a User.
 */
package com.zenratra.battleme.v2.model.expert;

import com.zenratra.battleme.v2.model.User;

public final class UserExpertSlot {

    private final int id;
    private final String userpic;
    private final String displayName;

    public UserExpertSlot(int id, String userpic, String displayName) {
        this.id = id;
        this.userpic = userpic;
        this.displayName = displayName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final int getId() {
        return id;
    }

    public final String getUserpic() {
        return userpic;
    }

    /**
     * Builds a new User from the id and copies in the picture and display name; any other User
     * fields keep whatever User(int) gives them.
     */
    public final User toUser() {
        User user = new User(getId());
        user.setUserpic(getUserpic());
        user.setDisplayName(getDisplayName());
        return user;
    }

}
