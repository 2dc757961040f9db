/*
 * Models one linked social account and passes it between Android components as a Parcelable; Gson
 * fills it from JSON, where id names the network. The socialType property maps the stored string
 * to a Type constant by exact name on each read. Each Type carries an icon resource, an app
 * package id and a web url prefix. Equality and hashing look only at the network string, so
 * collections treat two entries for the same network as duplicates.
 */
package com.zenratra.battleme.v2.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.R

data class UserSocialNetwork(
    @SerializedName("id")
    val typeString: String? = null,

    val accountId: String? = null,
    val url: String? = null,
    val appUri: String? = null

) : Parcelable {

    /**
     * Builds an entry with only the network name set, leaving account id, url and app uri null.
     */
    constructor(socialType: Type) : this(socialType.name)

    val socialType: Type
        get() = Type.values().find { it.name == typeString } ?: Type.UNKNOWN

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * Replaces the data-class equality: accountId, url and appUri are ignored, so entries that
     * differ only in those fields compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as UserSocialNetwork

        if (typeString != other.typeString) return false

        return true
    }

    /**
     * Stays consistent with equals by hashing only typeString, with a null name giving 0.
     */
    override fun hashCode(): Int = typeString?.hashCode() ?: 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(typeString)
        writeString(accountId)
        writeString(url)
        writeString(appUri)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserSocialNetwork> = object : Parcelable.Creator<UserSocialNetwork> {
            override fun createFromParcel(source: Parcel): UserSocialNetwork = with(source) {
                UserSocialNetwork(
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }

            override fun newArray(size: Int): Array<UserSocialNetwork?> = arrayOfNulls(size)
        }
    }

    enum class Type(
        val profileIconDrawableResId: Int,
        val appPackageId: String,
        val webUrlStartPath: String
    ) {
        IG(
            R.drawable.icon_social_inst,
            "com.instagram.android",
            "https://www.instagram.com/"
        ),
        FB(
            R.drawable.icon_social_fb,
            "com.facebook.katana",
            "https://www.facebook.com/"
        ),
        TWITTER(
            R.drawable.icon_social_twitter,
            "com.twitter.android",
            "https://twitter.com/"
        ),
        SOUNDCLOUD(
            R.drawable.icon_social_soundcloud,
            "com.soundcloud.android",
            "https://soundcloud.com/"
        ),
        YOUTUBE(
            R.drawable.icon_social_youtube,
            "com.google.android.youtube",
            "https://www.youtube.com/user/"
        ),
        /**
         * Fallback for unrecognised or null names, with empty strings for the package id and url
         * prefix.
         */
        UNKNOWN(
            R.drawable.ic_tournament_circle_gold,
            "",
            ""
        )
    }
}
