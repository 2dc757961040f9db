/*
 * Request body giving achievement ids in their new order.
 */
package com.zenratra.battleme.v2.model.rest.request

data class UpdateAchievementsOrderRequest(
    val ids: List<Int>
)
