/*
 * Bundles one effect preset with one parameter object per voice, channel 0 and channel 1. The
 * parameter class is chosen from the preset, with auto-tune parameters for every preset not
 * listed. The copy and parcel constructors first run the primary constructor and then replace its
 * voices, either copied one by one or read from the parcel. Setting the timestamp pushes it into
 * each voice's offset, equality rests on the preset alone, and isSameSettings compares the two
 * voices' settings.
 */
package com.zenratra.battleme.section.studio.model

import android.os.Parcel
import android.os.Parcelable

class FxItem : Parcelable {

    val preset: EffectType
    // The name the mixing screen (MixingActivity) gives preset; the effect is active while any voice uses it.
    val type: EffectType get() = preset
    /**
     * True when at least one voice is active; false for an empty voice list.
     */
    val isActive: Boolean get() = voicesParams.any { it.isActive }
    val voicesParams: ArrayList<FxVoiceParams>
    var timestamp: Long = 0L
        set(value) {
            // The setter is the only path that syncs voice offsets, so voices added later keep
            // their own offset until the timestamp is set again.
            field = value
            voicesParams.forEach { it.offset = value }
        }

    constructor(preset: EffectType) {
        this.preset = preset
        // Every other preset, the AUTO_TUNE ones included, ends in the else branch.
        this.voicesParams = when(preset) {
            EffectType.LATENCY_FIX -> arrayListOf(FxLatencyFixParams(0),
                    FxLatencyFixParams(1))
            EffectType.REVERB -> arrayListOf(FxReverbParams(0),
                    FxReverbParams(1))
            EffectType.EQ -> arrayListOf(FxEqualizerParams(0),
                    FxEqualizerParams(1))
            EffectType.CROP -> arrayListOf(FxCropParams(0),
                    FxCropParams(1))
            EffectType.HARD_TUNE -> arrayListOf(FxHardTuneParams(0),
                    FxHardTuneParams(1))
            EffectType.DENOISE_FFTDN -> arrayListOf(FxDenoiseFftdnParams(0),
                    FxDenoiseFftdnParams(1))
            EffectType.DENOISE_AUDACITY -> arrayListOf(FxDenoiseAudacityParams(0),
                    FxDenoiseAudacityParams(1))
            else -> arrayListOf(FxAutoTuneParams(0, preset),
                    FxAutoTuneParams(1, preset))
        }
    }

    constructor(copy: FxItem) : this(copy.preset) {
        // Runs before the voices are replaced below, so it reaches only the voices built by the
        // primary constructor; the replacements carry whatever offset copyFrom gives them.
        this.timestamp = copy.timestamp
        // Expects the copied item to have a voice for each channel; each one is copied into a
        // fresh object of the class the preset selects.
        voicesParams.forEachIndexed { channel, _ ->
            val fxParams = copy.voicesParams[channel]
            val voiceParams = when(preset) {
                EffectType.EQ -> FxEqualizerParams(channel).copyFrom(fxParams)
                EffectType.LATENCY_FIX -> FxLatencyFixParams(channel).copyFrom(fxParams)
                EffectType.REVERB -> FxReverbParams(channel).copyFrom(fxParams)
                EffectType.CROP -> FxCropParams(channel).copyFrom(fxParams)
                EffectType.HARD_TUNE -> FxHardTuneParams(channel).copyFrom(fxParams)
                EffectType.DENOISE_FFTDN -> FxDenoiseFftdnParams(channel).copyFrom(fxParams)
                EffectType.DENOISE_AUDACITY -> FxDenoiseAudacityParams(channel).copyFrom(fxParams)
                else -> FxAutoTuneParams(channel, preset).copyFrom(fxParams)
            }
            this.voicesParams[channel] = voiceParams
        }
    }

    constructor(parcel: Parcel) : this(EffectType.fromName(parcel.readString())) {
        // Drops the voices built by the primary constructor; a null list from the parcel leaves
        // the item with no voices.
        voicesParams.clear()
        voicesParams.addAll(when(preset) {
            EffectType.LATENCY_FIX -> parcel.createTypedArrayList(FxLatencyFixParams.CREATOR)
            EffectType.REVERB -> parcel.createTypedArrayList(FxReverbParams.CREATOR)
            EffectType.EQ -> parcel.createTypedArrayList(FxEqualizerParams.CREATOR)
            EffectType.CROP -> parcel.createTypedArrayList(FxCropParams.CREATOR)
            EffectType.HARD_TUNE -> parcel.createTypedArrayList(FxHardTuneParams.CREATOR)
            EffectType.DENOISE_FFTDN -> parcel.createTypedArrayList(FxDenoiseFftdnParams.CREATOR)
            EffectType.DENOISE_AUDACITY -> parcel.createTypedArrayList(FxDenoiseAudacityParams.CREATOR)
            else -> parcel.createTypedArrayList(FxAutoTuneParams.CREATOR)
        } ?: listOf())
        // Read last, matching writeToParcel; because the setter runs after the voices are loaded,
        // each parcelled voice's offset is overwritten with this timestamp.
        timestamp = parcel.readLong()
    }

    /** The name under which the mixing screen reads the voices. */
    fun getParams(): ArrayList<FxVoiceParams> = voicesParams

    fun hasEnabledVoice(): Boolean {
        return voicesParams.any { it.isActive }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(preset.name)
        parcel.writeTypedList(voicesParams)
        parcel.writeLong(timestamp)
    }

    fun isSameSettings(item: FxItem?): Boolean {
        // A null item is never the same; otherwise both items need voices at index 0 and 1.
        item ?: return false
        return preset == item.preset
                && voicesParams[0].isSameAs(item.voicesParams[0])
                && voicesParams[1].isSameAs(item.voicesParams[1])
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        // Two items with the same preset are equal even when their settings differ, which keeps
        // this consistent with hashCode.
        return preset == (other as FxItem).preset
    }

    override fun hashCode(): Int = preset.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FxItem> = object : Parcelable.Creator<FxItem> {
            override fun createFromParcel(parcel: Parcel): FxItem {
                return FxItem(parcel)
            }

            override fun newArray(size: Int): Array<FxItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
