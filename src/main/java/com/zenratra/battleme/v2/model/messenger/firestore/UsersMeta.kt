/*
 * Every property has a default, so a no-argument construction works. Holds id lists, an owner id,
 * and string-keyed maps of unread counts, ban details and unread flags.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

data class UsersMeta(
      val ids: List<String> = emptyList(),
      val ownerId: String? = null,
      val admins: List<String> = emptyList(),
      val mute: List<String>? = null,
      val unreadCounters: Map<String, Int>? = null,
      val bansWithExpiration: Map<String, BanDetails>? = null,
      val usersHaveUnreadMessages: Map<String, Boolean> = emptyMap()
)
