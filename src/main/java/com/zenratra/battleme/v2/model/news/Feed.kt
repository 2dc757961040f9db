/*
 * Every feed model extends this base. Gson fills orderId from "id", and also fills uid and ts. The
 * Parcelable pair, the Parcel constructor and writeToParcel, moves only ts and uid; subclasses
 * extend it by calling super first.
 */
package com.zenratra.battleme.v2.model.news

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Base feed item. Equality and hashCode use uid only, and
 * subclasses parcel ts first and uid second.
 */
abstract class Feed() : Parcelable {

    @SerializedName("id")
    var orderId: String? = null

    /**
     * Open so that a subclass can keep uid in a field of its own; FeedUidTypeAdapterFactory then
     * stops Gson from seeing two "uid" fields.
     */
    @get:SerializedName(JSON_FIELD_ITEM_UID)
    open var uid: String = ""

    @SerializedName("ts")
    var ts: Long = 0

    /**
     * Reads ts, then uid, matching writeToParcel; a null uid becomes the empty string.
     */
    constructor(source: Parcel) : this() {
        this.ts = source.readLong()
        val uid = source.readString()
        this.uid = uid ?: ""
    }

    companion object {
        const val JSON_FIELD_ITEM_UID = "uid"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Items with the same uid are equal even when orderId or ts differ.
        return other is Feed && uid == other.uid
    }

    open val date: Long
        get() = this.ts

    override fun hashCode(): Int {
        return uid.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.ts)
        dest.writeString(uid)
    }
}
