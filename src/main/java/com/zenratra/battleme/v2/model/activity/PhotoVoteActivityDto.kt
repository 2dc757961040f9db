/*
 * Models one user's vote on a photo as a feed activity. Gson fills item from the JSON key "photo",
 * and activityClass describes how the entry is drawn and opened.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.User
import com.google.gson.annotations.SerializedName

import java.util.Date

data class PhotoVoteActivityDto(
        override val createdAt: Date,
        @SerializedName(value = "photo")
        override val item: Photo,
        override val user: User
) : FeedActivityDto<Photo>(33), MentionedActivityDto {

    /**
     * Rebuilt on every read. The name argument comes from this instance's user rather than the
     * lambda's parameter, and a tap opens the feed on this photo.
     */
    override val activityClass: ActivityClass<*> get() = SpecActivityClass(
            UserAvatarSpec(user),
            singular(
                    res = R.string.activity_like_photo,
                    nameFormatArgs = { listOf(user.userName) }
            ),
            Square(item),
            { callbacks, activityDto -> callbacks.openFeed(activityDto, item) }
    )

}
