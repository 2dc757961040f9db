/*
 * Describes one profile achievement as Gson parses it from the JSON fields id, type, title,
 * subtitle and image, and passes it between Android components as a Parcelable. The raw id and
 * type strings stay private. On each read, the id and type properties map them to enum constants
 * by exact name and fall back to UNKNOWN, while idName exposes the raw id. Writing and reading the
 * parcel must keep the same five-string order.
 */
package com.zenratra.battleme.v2.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Achievement(
    @SerializedName("id")
    private val _id: String? = null,

    @SerializedName("type")
    private val _type: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("subtitle")
    val subtitle: String? = null,

    @SerializedName("image")
    val imageUrl: String? = null

) : Parcelable {

    val idName: String?
        get() = _id

    /**
     * Matching is exact and case-sensitive: "BATTLE_COUNT" gives BATTLE_COUNT, while
     * "battle_count" or a null id gives UNKNOWN.
     */
    val id: Id
        get() = Id.values().find { it.name == _id } ?: Id.UNKNOWN

    val type: Type
        get() = Type.values().find { it.name == _type } ?: Type.UNKNOWN

    override fun describeContents(): Int = 0

    /**
     * Writes the raw strings rather than the enums, so an unrecognised id or type survives the
     * round trip unchanged.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_id)
        writeString(_type)
        writeString(title)
        writeString(subtitle)
        writeString(imageUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Achievement> = object : Parcelable.Creator<Achievement> {
            override fun createFromParcel(source: Parcel) = with(source) {
                // The arguments are positional, so this read order must match writeToParcel field
                // for field.
                Achievement(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }

            override fun newArray(size: Int): Array<Achievement?> = arrayOfNulls(size)
        }
    }

    enum class Type {
        DEFAULT,
        DETAIL,
        UNKNOWN
    }

    enum class Id {
        BATTLE_WIN_COUNT,
        TOUR_WIN_COUNT,
        TRACK_COUNT,
        BATTLE_COUNT,
        COLLAB_COUNT,

        PROFILE_VIEW_COUNT,
        PLAY_COUNT,
        LIKE_COUNT,

        // ranks
        SOLO_TOP_RANK,
        BATTLE_TOP_RANK,
        BENJI_TOP_RANK,

        // milestones
        MAKE_FIRST_TRACK,
        MAKE_FIRST_BATTLE,
        MAKE_FIRST_COLLAB,
        MAKE_FIRST_JUDGEMENT,
        JUDGEMENTS_COUNT,
        TOURNAMENT_COUNT,

        // invites
        MAKE_FIRST_REFERRAL_INVITE,
        REFERRAL_COUNT,

        // ranks
        ROOKIE_TOP_RANK,

        // contests
        CONTEST_WINNER_COUNT,

        UNKNOWN
    }

}
