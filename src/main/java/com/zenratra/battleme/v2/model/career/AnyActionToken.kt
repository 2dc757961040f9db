/*
 * Pairs an action name with an integer amount, both kept private.
 */
package com.zenratra.battleme.v2.model.career

data class AnyActionToken(

    private val actionName: String,

    private val amount: Int

)
