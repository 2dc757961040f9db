/*
 * Holds the data of one draft: beat details, local and remote media and picture paths, lyrics,
 * effect mask and several flags. It passes between Android components as a Parcelable. Identity
 * rests on id alone, so equals and hashCode ignore every other field, and two drafts with the same
 * id match even when their content differs. Each secondary constructor first runs the all-defaults
 * primary constructor and then overwrites fields.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.UUID

/**
 * Defaults differ by field: userId and beatId start at -1, the beat strings and path fields start
 * at "", and the other strings start as null.
 */
class DraftItem(
        id: String? = null,
        userId: Int = -1,
        updatedAt: Long = 0,
        name: String? = null,
        description: String? = null,
        beatId: Int = -1,
        beatName: String? = "",
        beatAuthor: String? = "",
        mediaLocalPath: String? = "",
        mediaRemotePath: String? = "",
        picLocalPath: String? = "",
        picRemotePath: String? = "",
        lyrics: String? = null,
        effectMask: Int? = null,
        isHeadset: Boolean = false,
        isVideo: Boolean = false,
        masterclassUid: String? = null,
        recordingMetaJson: String? = null,
        isEasyMix: Boolean = false
) : Parcelable {

    var id: String? = id
    var userId: Int = userId
    var name: String? = name
    var updatedAt: Long = updatedAt
    var description: String? = description
    var beatId: Int = beatId
    var mediaLocalPath: String? = mediaLocalPath
    var mediaRemotePath: String? = mediaRemotePath
    var picLocalPath: String? = picLocalPath
    var picRemotePath: String? = picRemotePath
    var lyrics: String? = lyrics
    var effectMask: Int? = effectMask
    var isHeadset: Boolean = isHeadset
    var isVideo: Boolean = isVideo
    var masterclassUid: String? = masterclassUid
    var recordingMetaJson: String? = recordingMetaJson

    var beatName: String? = beatName
    var beatAuthor: String? = beatAuthor

    var isEasyMix: Boolean = isEasyMix

    /**
     * Returning 0 tells Android the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false
        val that = obj as DraftItem
        // Two drafts whose ids are both null count as equal.
        if (id != null) {
            if (id != that.id) return false
        } else if (that.id != null) return false
        return true
    }

    override fun hashCode(): Int {
        // Follows equals: the same id gives the same hash, and a null id hashes to 0.
        return if (id != null) id!!.hashCode() else 0
    }

    /**
     * The parcel holds no field names, so the Parcel constructor must read these fields back in
     * exactly this order; a new field has to go at the same position in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeInt(this.userId)
        dest.writeString(this.name)
        dest.writeLong(this.updatedAt)
        dest.writeString(this.description)
        dest.writeInt(this.beatId)
        dest.writeString(this.beatName)
        dest.writeString(this.beatAuthor)
        dest.writeString(this.mediaLocalPath)
        dest.writeString(this.mediaRemotePath)
        dest.writeString(this.picLocalPath)
        dest.writeString(this.picRemotePath)
        dest.writeString(this.lyrics)
        // Integer.MIN_VALUE stands for a missing effect mask
        dest.writeInt(if (effectMask == null) Integer.MIN_VALUE else effectMask!!)
        // Each boolean is written as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte((if (isHeadset) 1 else 0).toByte())
        dest.writeByte((if (isVideo) 1 else 0).toByte())
        dest.writeString(this.masterclassUid)
        dest.writeString(this.recordingMetaJson)
        dest.writeByte((if (isEasyMix) 1 else 0).toByte())
    }

    /**
     * Begins from the no-argument defaults, then overwrites every field in the order writeToParcel
     * wrote them.
     */
    constructor(`in`: Parcel) : this() {
        this.id = `in`.readString()
        this.userId = `in`.readInt()
        this.name = `in`.readString()
        this.updatedAt = `in`.readLong()
        this.description = `in`.readString()
        this.beatId = `in`.readInt()
        this.beatName = `in`.readString()
        this.beatAuthor = `in`.readString()
        this.mediaLocalPath = `in`.readString()
        this.mediaRemotePath = `in`.readString()
        this.picLocalPath = `in`.readString()
        this.picRemotePath = `in`.readString()
        this.lyrics = `in`.readString()
        this.effectMask = `in`.readInt()
        // A mask that really equals Integer.MIN_VALUE cannot be told apart from a missing one and
        // comes back as null.
        if (effectMask == Integer.MIN_VALUE) effectMask = null
        this.isHeadset = `in`.readByte().toInt() != 0
        this.isVideo = `in`.readByte().toInt() != 0
        this.masterclassUid = `in`.readString()
        this.recordingMetaJson = `in`.readString()
        this.isEasyMix = `in`.readByte().toInt() != 0
    }

    /**
     * Creates a fresh draft with a new random id, the current time as updatedAt and the given
     * lyrics; every other field keeps its default.
     */
    constructor(userId: Int, lyrics: String? = null) : this() {
        this.id = generateUuid()
        this.userId = userId
        this.updatedAt = System.currentTimeMillis()
        this.lyrics = lyrics
    }

    /**
     * Java's default-argument form of the constructor above: bit 2 of [mask] leaves the lyrics
     * out. [marker] is Any? so it stays apart from the compiler's own hidden form.
     */
    constructor(userId: Int, lyrics: String?, mask: Int, marker: Any?) : this(userId, if (mask and 2 != 0) null else lyrics)

    /**
     * Field-by-field copy; the result equals the source because the id is shared. isEasyMix is
     * copied as well.
     */
    constructor(draft: DraftItem) : this() {
        this.id = draft.id
        this.userId = draft.userId
        this.updatedAt = draft.updatedAt
        this.name = draft.name
        this.description = draft.description
        this.beatId = draft.beatId
        this.beatName = draft.beatName
        this.beatAuthor = draft.beatAuthor
        this.mediaLocalPath = draft.mediaLocalPath
        this.mediaRemotePath = draft.mediaRemotePath
        this.picLocalPath = draft.picLocalPath
        this.picRemotePath = draft.picRemotePath
        this.lyrics = draft.lyrics
        this.effectMask = draft.effectMask
        this.isHeadset = draft.isHeadset
        this.isVideo = draft.isVideo
        this.masterclassUid = draft.masterclassUid
        this.recordingMetaJson = draft.recordingMetaJson
        this.isEasyMix = draft.isEasyMix
    }

    companion object {

        @JvmStatic
        fun generateUuid(): String {
            // Gives the "d:" prefix plus the 36-character UUID text, 38 characters in all.
            return "d:" + UUID.randomUUID().toString()
        }

        @JvmStatic
        fun isMediaDraft(draft: DraftItem): Boolean {
            // TextUtils.isEmpty treats null and "" alike, so a draft counts as media when at least
            // one of the two media paths holds text; the picture paths are not checked.
            return !TextUtils.isEmpty(draft.mediaLocalPath) || !TextUtils.isEmpty(draft.mediaRemotePath)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DraftItem> = object : Parcelable.Creator<DraftItem> {
            override fun createFromParcel(source: Parcel): DraftItem {
                return DraftItem(source)
            }

            override fun newArray(size: Int): Array<DraftItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
