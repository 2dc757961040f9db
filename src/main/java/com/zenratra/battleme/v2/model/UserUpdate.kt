/*
 * A mutable request body: callers set only the properties they change, and all four start as null.
 */
package com.zenratra.battleme.v2.model

/** The user fields to change (PATCH users/{userId}, users/{userId}/password); fields left null are not sent. */
class UserUpdate {
    var name: String? = null
    var email: String? = null
    var oldPassword: String? = null
    var newPassword: String? = null
}
