/*
 * Wraps a private mutable list of AnyActionToken entries in a data class.
 */
package com.zenratra.battleme.v2.model.career

data class AnyActionTokenArray(

    private val actions: MutableList<AnyActionToken>

)
