/*
 * Avatar spec for several users plus an id string; it is not a data class, so equality is by
 * identity.
 */
package com.zenratra.battleme.domain.model.activity

import com.zenratra.battleme.domain.model.User
import com.zenratra.battleme.presentation.feature.myactivity.users.UsersScreenType

class MultiUserAvatarSpec(
    val users: List<User>,
    val usersId: String,
    val usersScreenType: UsersScreenType? = null
): AvatarSpec()
