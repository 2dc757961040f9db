/*
 * Crew tabs, each with its title string. Each constant parcels itself by name, so writeToParcel
 * and CREATOR must agree: createFromParcel reads the name back through valueOf.
 */
package com.zenratra.battleme.v2.model.crew

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.R

/** The sections (tabs) of a crew's screen; [titleResId] is the tab's title. */
enum class CrewSection(val titleResId: Int) : Parcelable {
    MEMBERS(R.string.crew_section_members),
    REQUESTS(R.string.crew_section_requests),
    FEED(R.string.crew_section_feed);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CrewSection> = object : Parcelable.Creator<CrewSection> {
            // A null string fails at !!, and a name that matches no constant makes valueOf throw
            // IllegalArgumentException.
            override fun createFromParcel(source: Parcel): CrewSection = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<CrewSection?> = arrayOfNulls(size)
        }
    }
}
