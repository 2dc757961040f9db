/*
 * Bundles device details, app version, audio-engine settings and beat and voice effect metadata
 * for one recording. It can be serialized to JSON through the shared Gson instance or passed as an
 * Android Parcelable. Every field except voices has a default, taken from Build or MediaUtils when
 * the object is built. writeToParcel and Creator.createFromParcel must use the same field order.
 */
package com.zenratra.battleme.v2.model.studio

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.v2.rest.WebApiManager
import unnamed.MediaUtils

data class RecordingTrackMeta(
        val androidApiLevel: Int = Build.VERSION.SDK_INT,
        val manufacturer: String = Build.MANUFACTURER,
        val model: String = Build.MODEL,
        val appVersionName: String = "2.86.0",
        val sampleRate: Int = MediaUtils.getAudioParams().first,
        val bufferSize: Int = MediaUtils.getAudioParams().second,
        val preset: Int = MediaUtils.getPreset(),
        val stereo: Boolean = MediaUtils.isStereo(),
        val bitrate: Int = MediaUtils.getBitrate(),
        val superpowered: Boolean = MediaUtils.isSuperpowered(),
        val beatMeta: EffectMeta? = EffectMeta(-1, 1.0f),
        val voices: List<EffectMeta>
) : Parcelable {

    fun toJson() = WebApiManager.gson.toJson(this)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(androidApiLevel)
            writeString(manufacturer)
            writeString(model)
            writeString(appVersionName)
            writeInt(sampleRate)
            writeInt(bufferSize)
            writeInt(preset)
            // Booleans are written as 1 or 0, and Creator reads any nonzero value as true.
            writeInt(if(stereo) 1 else 0)
            writeInt(bitrate)
            writeInt(if (superpowered) 1 else 0)
            // A 1/0 flag comes before the optional beat meta so the reader knows whether an
            // EffectMeta record follows.
            if (beatMeta != null) {
                writeInt(1)
                beatMeta.writeToParcel(dest, 0)
            } else
                writeInt(0)
            // The count goes first so Creator can repeat that many reads, for example 2 followed
            // by two EffectMeta records.
            writeInt(voices.size)
            voices.forEach {
                it.writeToParcel(dest, 0)
            }
        }
    }

    class Creator : Parcelable.Creator<RecordingTrackMeta> {
        /**
         * Reads values in exactly the order writeToParcel wrote them, so reordering either side
         * misaligns every later value. The !! throws if a string was written as null.
         */
        override fun createFromParcel(source: Parcel): RecordingTrackMeta = RecordingTrackMeta(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt() != 0,
            source.readInt(),
            source.readInt() != 0,
            if (source.readInt() != 0) EffectMeta.CREATOR.createFromParcel(source) else null,
            mutableListOf<EffectMeta>().apply {
                repeat(source.readInt()) {
                    add(EffectMeta.CREATOR.createFromParcel(source))
                }
            }
        )

        override fun newArray(size: Int): Array<RecordingTrackMeta?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingTrackMeta> = Creator()
    }
}
