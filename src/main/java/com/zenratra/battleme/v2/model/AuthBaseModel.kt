package com.zenratra.battleme.v2.model

import android.os.Parcel
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.Feed
import java.io.Serializable

abstract class AuthBaseModel : Feed, Serializable {

    // Falls back to the id encoded in the uid when no user id was set
    var userId: Int = 0
        get() {
            // A user id of 0 counts as unset, so the uid is split and its second part is used as
            // the id.
            if (field == 0 && !uid.isNullOrEmpty()) {
                return UidContentType.splitUid(uid!!).second
            }
            return field
        }

    var displayName: String? = null
    var track: String? = null
    var userName: String? = null
    var userpic: String? = null
    @SerializedName("signedUpVia") var signUpMethod: String? = null
    var email: String? = null
    var location: String? = null
    var region: String? = null
    var views: Int = 0
    var battlesCount: Int = 0
    var wins: Int = 0
    var money: Int = 0
    var respectPoints: Int = 0
    var musicStyle: Int = 0
    var status: Int = 0
    var trackCount: Int = 0
    var createdAt: Long = 0
    @SerializedName("acceptInvites") var isAcceptInvites: Boolean = false

    constructor() : super()

    constructor(source: Parcel) : super(source)

    /**
     * Models are identified by "userId", overriding Feed::equals and hashCode
     */
    override fun hashCode(): Int = userId

    /**
     * Models are identified by "userId", overriding Feed::equals and hashCode
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Comparing exact classes keeps two different subclasses with the same userId from being
        // equal.
        if (javaClass != other?.javaClass)
            return false
        val that = other as AuthBaseModel
        return userId == that.userId
    }

}
