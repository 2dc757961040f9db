/*
 * Converts a comma-space separated string to a list of strings and back, keeping null as null.
 */
package com.zenratra.battleme.domain.model

internal object SendToHotStringOptionsMapper {
    private const val SEPARATOR = ", "

    fun toList(value: String?): List<String>? = value?.split(SEPARATOR, ignoreCase = true)

    fun toString(list: List<String>?): String? = list?.joinToString(SEPARATOR) { it }
}
