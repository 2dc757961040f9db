/*
 * Holds the effect settings of one voice track and carries them between Gson JSON, Android Parcels
 * and the studio's FxVoiceParams list. Each nested data class stores one effect's values, writes
 * them to a Parcel field by field, and has a CREATOR that reads them back in the same order, so
 * each writer and its reader must change together. EffectMeta.writeToParcel writes the voice index
 * and volume, then each of the thirteen effect slots behind an int presence flag, and its CREATOR
 * reads them back in declaration order. The secondary constructor starts with every effect null
 * and fills one slot for each active FxVoiceParams whose preset it maps.
 */
package com.zenratra.battleme.v2.model.studio

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.section.studio.model.AutoTuneParam
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxAutoTuneParams
import com.zenratra.battleme.section.studio.model.FxHardTuneParams
import com.zenratra.battleme.section.studio.model.FxVoiceParams

/**
 * Effect settings of one voice track. Each effect is nullable; null means the effect is not applied.
 * voiceIndex is serialized under the name "order".
 */
data class EffectMeta(
    /** Voice index */
    @field:SerializedName("order") val voiceIndex: Int,
    /** Volume */
    val volume: Float,

    // ---- Parametereffekte (nullable, null = nicht aktiv) ----
    var sync: Sync? = null,
    var autotune: AutoTune? = null,
    var hardtune: HardTune? = null,
    var eq: Eq? = null,
    var reverb: Reverb? = null,
    var duet: Duet? = null,
    var crop: Crop? = null,
    var pitchHigh: Pitch? = null,
    var pitchLow: Pitch? = null,
    var alien: AutoTuneLfo? = null,
    var robot: AutoTuneLfo? = null,
    var denoiseFftdn: DenoiseFftdn? = null,
    var denoiseAudacity: DenoiseAudacity? = null,
) : Parcelable {

    /**
     * Unlike most effects here, Sync has no time range. shiftSec is written to JSON under the key
     * "shiftMs", and extraShiftSec defaults to 0f for Kotlin callers that leave it out.
     */
    data class Sync(
        @field:SerializedName("shiftMs") val shiftSec: Float,
        val extraShiftSec: Float = 0f,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Sync> {
                override fun createFromParcel(parcel: Parcel): Sync = Sync(parcel.readFloat(), parcel.readFloat())
                override fun newArray(size: Int): Array<Sync?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(shiftSec)
            parcel.writeFloat(extraShiftSec)
        }
    }

    /**
     * fromMs and toMs come from the effect's effective range, and isWholeTrack records whether
     * that range covers the whole track. key and harmonic hold the names that the secondary
     * constructor takes from the tune parameters' key and scaleType.
     */
    data class AutoTune(
        val isWholeTrack: Boolean,
        val fromMs: Int,
        val toMs: Int,
        val key: String,
        val harmonic: String,
        val smoothness: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<AutoTune> {
                // The boolean travels as an int and reads back as true for any non-zero value.
                // Both strings are asserted non-null, so a parcel holding null at either position
                // throws NullPointerException here.
                override fun createFromParcel(parcel: Parcel): AutoTune = AutoTune(
                    parcel.readInt() != 0, parcel.readInt(), parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readFloat()
                )
                override fun newArray(size: Int): Array<AutoTune?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes 1 for true and 0 for false, which matches the != 0 test in CREATOR.
            parcel.writeInt(if (isWholeTrack) 1 else 0)
            parcel.writeInt(fromMs)
            parcel.writeInt(toMs)
            parcel.writeString(key)
            parcel.writeString(harmonic)
            parcel.writeFloat(smoothness)
        }
    }

    /**
     * Adds strength and four sound-shaping values to the AutoTune fields. All eleven fields are
     * parcelled in declaration order.
     */
    data class HardTune(
        val isWholeTrack: Boolean,
        val fromMs: Int,
        val toMs: Int,
        val key: String,
        val harmonic: String,
        val smoothness: Float,
        val strength: Float,
        val feedback: Float,
        val wetDryMix: Float,
        val stereoEnhancerWidth: Float,
        val lowPassFreq: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<HardTune> {
                // The arguments follow the write order: flag, fromMs, toMs, key, harmonic, then
                // the six floats from smoothness to lowPassFreq. If two reads of the same type are
                // swapped, nothing fails, but the values are silently mixed up.
                override fun createFromParcel(parcel: Parcel): HardTune = HardTune(
                    parcel.readInt() != 0,
                    parcel.readInt(), parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readFloat(), parcel.readFloat(),
                    parcel.readFloat(), parcel.readFloat(),
                    parcel.readFloat(), parcel.readFloat()
                )
                override fun newArray(size: Int): Array<HardTune?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isWholeTrack) 1 else 0)
            parcel.writeInt(fromMs)
            parcel.writeInt(toMs)
            parcel.writeString(key)
            parcel.writeString(harmonic)
            parcel.writeFloat(smoothness)
            parcel.writeFloat(strength)
            parcel.writeFloat(feedback)
            parcel.writeFloat(wetDryMix)
            parcel.writeFloat(stereoEnhancerWidth)
            parcel.writeFloat(lowPassFreq)
        }
    }

    /**
     * These eight band values have no time range. The secondary constructor fills them from
     * values[0] to values[7] in the order declared here, so highPassHz is index 0 and f12kHz is
     * index 7.
     */
    data class Eq(
        val highPassHz: Float,
        val f125Hz: Float,
        val f250Hz: Float,
        val f500Hz: Float,
        val f1kHz: Float,
        val f2kHz: Float,
        val f5kHz: Float,
        val f12kHz: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Eq> {
                // Reads the eight floats in the same order writeToParcel writes them, starting
                // with highPassHz.
                override fun createFromParcel(parcel: Parcel): Eq = Eq(
                    parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(),
                    parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat()
                )
                override fun newArray(size: Int): Array<Eq?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(highPassHz)
            parcel.writeFloat(f125Hz)
            parcel.writeFloat(f250Hz)
            parcel.writeFloat(f500Hz)
            parcel.writeFloat(f1kHz)
            parcel.writeFloat(f2kHz)
            parcel.writeFloat(f5kHz)
            parcel.writeFloat(f12kHz)
        }
    }

    /**
     * The secondary constructor takes mix from values[0]. The range fields work the same way as in
     * AutoTune, and the parcel form is flag, fromMs, toMs, mix.
     */
    data class Reverb(
        val isWholeTrack: Boolean,
        val fromMs: Int,
        val toMs: Int,
        val mix: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Reverb> {
                override fun createFromParcel(parcel: Parcel): Reverb = Reverb(
                    parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readFloat()
                )
                override fun newArray(size: Int): Array<Reverb?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isWholeTrack) 1 else 0)
            parcel.writeInt(fromMs)
            parcel.writeInt(toMs)
            parcel.writeFloat(mix)
        }
    }

    /**
     * The secondary constructor fills pitch from the PITCH_SHIFT entry of the values. The parcel
     * layout is the same as Reverb's, with one trailing float.
     */
    data class Duet(
        val isWholeTrack: Boolean,
        val fromMs: Int,
        val toMs: Int,
        val pitch: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Duet> {
                override fun createFromParcel(parcel: Parcel): Duet = Duet(
                    parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readFloat()
                )
                override fun newArray(size: Int): Array<Duet?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isWholeTrack) 1 else 0)
            parcel.writeInt(fromMs)
            parcel.writeInt(toMs)
            parcel.writeFloat(pitch)
        }
    }

    /**
     * Carries only the range and no values, so its parcel form is one flag int followed by two
     * millisecond ints.
     */
    data class Crop(val isWholeTrack: Boolean, val fromMs: Int, val toMs: Int) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Crop> {
                override fun createFromParcel(parcel: Parcel): Crop = Crop(
                    parcel.readInt() != 0, parcel.readInt(), parcel.readInt()
                )
                override fun newArray(size: Int): Array<Crop?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isWholeTrack) 1 else 0)
            parcel.writeInt(fromMs)
            parcel.writeInt(toMs)
        }
    }

    /**
     * One type serves both pitchHigh and pitchLow. The two instances can only be told apart by the
     * field that holds them, and in a parcel by their position.
     */
    data class Pitch(
        val isWholeTrack: Boolean,
        val fromMs: Int,
        val toMs: Int,
        val pitch: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Pitch> {
                override fun createFromParcel(parcel: Parcel): Pitch = Pitch(
                    parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readFloat()
                )
                override fun newArray(size: Int): Array<Pitch?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isWholeTrack) 1 else 0)
            parcel.writeInt(fromMs)
            parcel.writeInt(toMs)
            parcel.writeFloat(pitch)
        }
    }

    /**
     * One type serves both alien and robot. Its parcel form is flag, fromMs, toMs, then depth and
     * rate as two floats.
     */
    data class AutoTuneLfo(
        val isWholeTrack: Boolean,
        val fromMs: Int,
        val toMs: Int,
        val depth: Float,
        val rate: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<AutoTuneLfo> {
                override fun createFromParcel(parcel: Parcel): AutoTuneLfo = AutoTuneLfo(
                    parcel.readInt() != 0, parcel.readInt(), parcel.readInt(),
                    parcel.readFloat(), parcel.readFloat()
                )
                override fun newArray(size: Int): Array<AutoTuneLfo?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isWholeTrack) 1 else 0)
            parcel.writeInt(fromMs)
            parcel.writeInt(toMs)
            parcel.writeFloat(depth)
            parcel.writeFloat(rate)
        }
    }

    /**
     * This effect has no time range. The secondary constructor fills the two dB values from
     * values[0] and values[1].
     */
    data class DenoiseFftdn(val noiseReductionDb: Float, val noiseFloorDb: Float) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<DenoiseFftdn> {
                override fun createFromParcel(parcel: Parcel): DenoiseFftdn =
                    DenoiseFftdn(parcel.readFloat(), parcel.readFloat())
                override fun newArray(size: Int): Array<DenoiseFftdn?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(noiseReductionDb)
            parcel.writeFloat(noiseFloorDb)
        }
    }

    /**
     * This effect has no time range. Its three floats come from values[0] to values[2] and are
     * parcelled in that order.
     */
    data class DenoiseAudacity(
        val noiseReductionDb: Float,
        val sensitivity: Float,
        val frequencySmoothing: Float,
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<DenoiseAudacity> {
                override fun createFromParcel(parcel: Parcel): DenoiseAudacity = DenoiseAudacity(
                    parcel.readFloat(), parcel.readFloat(), parcel.readFloat()
                )
                override fun newArray(size: Int): Array<DenoiseAudacity?> = arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(noiseReductionDb)
            parcel.writeFloat(sensitivity)
            parcel.writeFloat(frequencySmoothing)
        }
    }

    /**
     * Returns 0 because no field of this class or of its nested effects is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Worked example: with only eq set, the parcel holds voiceIndex, volume, and three 0 flags for
     * sync, autotune and hardtune. Then comes flag 1 followed by eight floats, then nine 0 flags
     * for reverb through denoiseAudacity. Nested effects are written with flags 0, not with the
     * caller's flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(voiceIndex)
        parcel.writeFloat(volume)
        // Each optional effect is preceded by a presence flag (1 = present, 0 = null)
        sync?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        // The let block ends in writeToParcel, which returns Unit rather than null, so the elvis
        // branch runs only when the field itself is null and a second flag is never written.
        autotune?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        hardtune?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        eq?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        reverb?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        duet?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        crop?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        // pitchHigh is written before pitchLow, and alien before robot. CREATOR tells each
        // same-typed pair apart only by this position.
        pitchHigh?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        pitchLow?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        alien?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        robot?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        denoiseFftdn?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        denoiseAudacity?.let { parcel.writeInt(1); it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<EffectMeta> {
            // Each readInt() after volume is a presence flag, and a non-zero flag makes the
            // matching nested CREATOR consume that effect's fields. The arguments bind to the
            // primary constructor by position, so the order of the effect parameters must match
            // the write order.
            override fun createFromParcel(parcel: Parcel): EffectMeta = EffectMeta(
                parcel.readInt(), parcel.readFloat(),
                if (parcel.readInt() != 0) Sync.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) AutoTune.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) HardTune.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Eq.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Reverb.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Duet.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Crop.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Pitch.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Pitch.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) AutoTuneLfo.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) AutoTuneLfo.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) DenoiseFftdn.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) DenoiseAudacity.CREATOR.createFromParcel(parcel) else null,
            )

            override fun newArray(size: Int): Array<EffectMeta?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds an EffectMeta from a list of FxVoiceParams; only active effects are taken over.
     */
    constructor(
        voiceIndex: Int,
        volume: Float,
        fxParams: List<FxVoiceParams>?,
    ) : this(
        voiceIndex = voiceIndex,
        volume = volume,
    ) {
        // A null list leaves all thirteen effects null, the same result as an empty list.
        if (fxParams == null) return
        // If two active entries share a preset, the later one overwrites the earlier, so the last
        // matching entry in the list wins.
        for (fx in fxParams) {
            if (!fx.isActive) continue
            val v = fx.values
            // Both range ends are converted with toInt() before storage. Sync, Eq and the two
            // denoise effects do not take them.
            val fromMs = fx.effectiveRange.first.toInt()
            val toMs = fx.effectiveRange.second.toInt()
            val isWhole = fx.isWholeRange()
            when (fx.fxPreset) {
                // Example: values [0.12] give Sync(shiftSec = 0.12, extraShiftSec = 0), because
                // getOrNull(1) returns null for a one-entry list. Empty values throw at v[0].
                EffectType.LATENCY_FIX -> {
                    sync = Sync(
                        shiftSec = v[0],
                        extraShiftSec = v.getOrNull(1) ?: 0f,
                    )
                }
                EffectType.AUTO_TUNE_SIMPLE -> {
                    // The cast throws ClassCastException if an entry with this preset is not an
                    // FxAutoTuneParams. Only smoothness is read from the values array.
                    val simple = fx as FxAutoTuneParams
                    autotune = AutoTune(
                        isWholeTrack = isWhole,
                        fromMs = fromMs, toMs = toMs,
                        key = simple.key.name,
                        harmonic = simple.scaleType.name,
                        smoothness = v[AutoTuneParam.CORRECTION_SMOOTH.index],
                    )
                }
                EffectType.HARD_TUNE -> {
                    // The same cast rule applies, with FxHardTuneParams. smoothness and strength
                    // come from the values by AutoTuneParam index, and the other four come from
                    // the parameter object's own properties.
                    val hard = fx as FxHardTuneParams
                    hardtune = HardTune(
                        isWholeTrack = isWhole,
                        fromMs = fromMs, toMs = toMs,
                        key = hard.key.name,
                        harmonic = hard.scaleType.name,
                        smoothness = v[AutoTuneParam.CORRECTION_SMOOTH.index],
                        strength = v[AutoTuneParam.CORRECTION_STRENGTH.index],
                        feedback = hard.feedback,
                        wetDryMix = hard.mix,
                        stereoEnhancerWidth = hard.stereoEnhancerWidth,
                        lowPassFreq = hard.lpFrequency,
                    )
                }
                EffectType.EQ -> {
                    // Expects at least eight values, and index i fills the i-th Eq parameter. A
                    // shorter values throws.
                    eq = Eq(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7])
                }
                EffectType.REVERB -> {
                    reverb = Reverb(
                        isWholeTrack = isWhole,
                        fromMs = fromMs, toMs = toMs,
                        mix = v[0],
                    )
                }
                // Reads the same PITCH_SHIFT entry that the two voice presets below read.
                EffectType.DUET -> {
                    duet = Duet(
                        isWholeTrack = isWhole, fromMs = fromMs, toMs = toMs,
                        pitch = v[AutoTuneParam.PITCH_SHIFT.index],
                    )
                }
                EffectType.CROP -> {
                    crop = Crop(isWholeTrack = isWhole, fromMs = fromMs, toMs = toMs)
                }
                // HIGH_VOICE and LOW_VOICE read the same PITCH_SHIFT entry. They differ only in
                // whether pitchHigh or pitchLow receives the result.
                EffectType.HIGH_VOICE -> {
                    pitchHigh = Pitch(
                        isWholeTrack = isWhole, fromMs = fromMs, toMs = toMs,
                        pitch = v[AutoTuneParam.PITCH_SHIFT.index],
                    )
                }
                EffectType.LOW_VOICE -> {
                    pitchLow = Pitch(
                        isWholeTrack = isWhole, fromMs = fromMs, toMs = toMs,
                        pitch = v[AutoTuneParam.PITCH_SHIFT.index],
                    )
                }
                // ALIEN and ROBOT read the same LFO_DEPTH_AMP and LFO_RATE entries. They differ
                // only in whether alien or robot receives the result.
                EffectType.ALIEN -> {
                    alien = AutoTuneLfo(
                        isWholeTrack = isWhole, fromMs = fromMs, toMs = toMs,
                        depth = v[AutoTuneParam.LFO_DEPTH_AMP.index],
                        rate = v[AutoTuneParam.LFO_RATE.index],
                    )
                }
                EffectType.ROBOT -> {
                    robot = AutoTuneLfo(
                        isWholeTrack = isWhole, fromMs = fromMs, toMs = toMs,
                        depth = v[AutoTuneParam.LFO_DEPTH_AMP.index],
                        rate = v[AutoTuneParam.LFO_RATE.index],
                    )
                }
                EffectType.DENOISE_FFTDN -> {
                    // Needs at least two values, with reduction at index 0 and floor at index 1.
                    // Fewer entries throw.
                    denoiseFftdn = DenoiseFftdn(noiseReductionDb = v[0], noiseFloorDb = v[1])
                }
                // Needs at least three values. A preset that is not matched above falls to the
                // else branch and leaves every field unchanged.
                EffectType.DENOISE_AUDACITY -> {
                    denoiseAudacity = DenoiseAudacity(
                        noiseReductionDb = v[0], sensitivity = v[1], frequencySmoothing = v[2]
                    )
                }
                else -> {
                    // other effect types are not stored in the meta
                }
            }
        }
    }
}
