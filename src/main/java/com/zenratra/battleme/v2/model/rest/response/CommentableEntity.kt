/*
 * Maps a JSON object whose dto key holds a Feed. The object also carries a description and a
 * parentUid string, and either may be absent as null.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.news.Feed

data class CommentableEntity(
        @SerializedName("dto")
        val dto: Feed,

        @SerializedName("description")
        val description: String?,

        @SerializedName("parentUid")
        val parentUid: String?
)
