/*
 * Wraps a single integer result, defaulting to zero when absent.
 */
package com.zenratra.battleme.v2.model

data class ViewPoint(

        val result: Int = 0
)
