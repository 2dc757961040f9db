package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.User;

import java.util.List;

/**
 * Several activities merged into one entry; getTotalUsers may be larger than the size of getUsers.
 */
public interface CollapsedActivityDto {
    String getId();

    int getTotalUsers();

    List<User> getUsers();
}
