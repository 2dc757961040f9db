/*
 * Gson-mapped token state: JSON key "valid" fills isValid, and both timestamps default to zero.
 */
package com.zenratra.battleme.v2.model

import com.google.gson.annotations.SerializedName

data class Token(

        @field:SerializedName("valid")
        var isValid: Boolean = false,

        var createdAt: Long = 0L,

        var expiresAt: Long = 0L
)
