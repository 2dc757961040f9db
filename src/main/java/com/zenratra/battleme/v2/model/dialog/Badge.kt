/*
 * Holds a badge's text with its text and background colors as strings, and makes it Parcelable so
 * it can pass between Android components; both colors default to app color resources.
 */
package com.zenratra.battleme.v2.model.dialog

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.R
import unnamed.AndroidUtils

data class Badge(
        val text: String,
        val textColor: String = AndroidUtils.getColorFromResource(R.color.white),
        val bgColor: String = AndroidUtils.getColorFromResource(R.color.red)
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null string falls back to
     * empty text or the default colors.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: AndroidUtils.getColorFromResource(R.color.white),
            source.readString() ?: AndroidUtils.getColorFromResource(R.color.red)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(text)
            writeString(textColor)
            writeString(bgColor)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Badge> = object : Parcelable.Creator<Badge> {
            override fun createFromParcel(source: Parcel): Badge = Badge(source)
            override fun newArray(size: Int): Array<Badge?> = arrayOfNulls(size)
        }
    }
}
