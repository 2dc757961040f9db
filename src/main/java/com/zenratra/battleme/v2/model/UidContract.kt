/*
 * One mutable string uid, which shared code can read or set on any model.
 */
package com.zenratra.battleme.v2.model

/**
 * Common access to the string uid of a model.
 */
interface UidContract {

    var uid: String
}
