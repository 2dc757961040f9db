/*
 * Carries one tournament contest as a feed item and flattens it into an Android Parcel, nesting
 * its type, state and prize through their own Parcelable implementations. writeToParcel and
 * CREATOR must agree field for field: both walk uid, type, the five strings, commentCount, state
 * and prize in the same order.
 */
package com.zenratra.battleme.v2.model.tournament

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.v2.model.UidContract
import com.zenratra.battleme.v2.model.news.CommentCountContract
import com.zenratra.battleme.v2.model.news.Feed

data class Contest @JvmOverloads constructor(
    override var uid: String,
    var type: ContestType? = null,
    var bgImageUrl: String? = null,
    var topic: String? = null,
    var info: String? = null,
    var reviewUrl: String? = null,
    var detailsUrl: String? = null,
    override var commentCount: Int = 0,
    var state: ContestState? = null,
    var prize: ContestPrize? = null
) : Feed(), UidContract, CommentCountContract {

    /**
     * The parcel stores no field names, only sequence, so any field added or moved here must be
     * mirrored at the same position in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(uid)
            writeParcelable(type, flags)
            writeString(bgImageUrl)
            writeString(topic)
            writeString(info)
            writeString(reviewUrl)
            writeString(detailsUrl)
            writeInt(commentCount)
            writeParcelable(state, flags)
            writeParcelable(prize, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contest> = object : Parcelable.Creator<Contest> {
            // uid is asserted non-null, so a parcel whose first string is null throws instead of
            // building a Contest.
            override fun createFromParcel(source: Parcel): Contest = Contest(
                source.readString()!!,
                source.readParcelable<ContestType>(Contest::class.java.classLoader),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readParcelable<ContestState>(Contest::class.java.classLoader),
                source.readParcelable<ContestPrize>(Contest::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<Contest?> = arrayOfNulls(size)
        }
    }
}
