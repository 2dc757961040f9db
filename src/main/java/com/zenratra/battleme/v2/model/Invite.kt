/*
 * Holds an invitation: its text, the track and target user it refers to, a promo code, a share
 * link, and the feat and blind flags, which Gson maps from the keys feat and blind. The Feed part
 * is parcelled first. The Parcel constructor hands the parcel to Feed's constructor before reading
 * its own fields, and writeToParcel calls Feed's version before writing them, which keeps both
 * sides in step. Two invites are equal when their inviteId values match, whatever their other
 * fields hold.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.news.Feed

class Invite : Feed {

    var inviteText: String? = null
    var track: Track? = null
    var promoCode: String? = null
    var inviteId: Int = 0

    var createdAt: Long = 0
    var targetUser: User? = null
    var shareUrl: String? = null
    @SerializedName("feat")
    var isFeat: Boolean = false
    @SerializedName("blind")
    var isBlind: Boolean = false

    /**
     * Leaves every field at its default, for code that fills the fields after creation.
     */
    constructor()

    constructor(`in`: Parcel) : super(`in`) {
        this.inviteText = `in`.readString()
        // Nested Track and User objects are read with their own class loaders and come back null
        // if null was written.
        this.track = `in`.readParcelable<Track>(Track::class.java.classLoader)
        this.promoCode = `in`.readString()
        this.inviteId = `in`.readInt()
        this.createdAt = `in`.readLong()
        this.targetUser = `in`.readParcelable<User>(User::class.java.classLoader)
        this.shareUrl = `in`.readString()
        this.isFeat = `in`.readByte().toInt() != 0
        this.isBlind = `in`.readByte().toInt() != 0
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false

        val invite = obj as Invite?

        return inviteId == invite!!.inviteId
    }

    override fun hashCode(): Int {
        // Uses inviteId itself as the hash, in line with equals.
        return inviteId
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(this.inviteText)
        dest.writeParcelable(this.track, flags)
        dest.writeString(this.promoCode)
        dest.writeInt(this.inviteId)
        dest.writeLong(this.createdAt)
        dest.writeParcelable(this.targetUser, flags)
        dest.writeString(this.shareUrl)
        dest.writeByte((if (isFeat) 1 else 0).toByte())
        dest.writeByte((if (isBlind) 1 else 0).toByte())
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Invite> = object : Parcelable.Creator<Invite> {
            override fun createFromParcel(source: Parcel): Invite {
                return Invite(source)
            }

            override fun newArray(size: Int): Array<Invite?> {
                return arrayOfNulls(size)
            }
        }
    }

}
