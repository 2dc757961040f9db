/*
 * Holds one voice's hard-tune settings: the auto-tune raw parameter list with a stronger
 * correction strength and four extra slots appended, plus a key and scale that fill the note slots
 * of values on each read. The four named properties write through setValue and read back through
 * values. writeToParcel and the parcel constructor share one field order: base fields, raw floats,
 * key name, scale name.
 */
package com.zenratra.battleme.section.studio.model

import android.os.Parcel
import android.os.Parcelable

class FxHardTuneParams : FxVoiceParams {

    var key: FxAutoTuneSettings = FxAutoTuneSettings.C
    var scaleType: FxAutoTuneOption = FxAutoTuneOption.MAJOR

    private val rawValues: MutableList<Float> = createDefaultValues()

    // The note slots from A to Ab come from the key and scale, the rest from the raw values
    override val values: FloatArray
        get() {
            val valuesFromKey = FxAutoTuneOption.noteValues(key, scaleType)
            return FloatArray(rawValues.size) {
                if (AutoTuneParam.A.index > it || AutoTuneParam.Ab.index < it) {
                    rawValues[it]
                } else {
                    valuesFromKey[it - AutoTuneParam.A.index].toFloat()
                }
            }
        }

    var feedback: Float
        set(value) {
            setValue(HardTuneParam.FEEDBACK.index, value)
        }
        get() {
            // Each read builds the whole values array, note lookup included, just to return one
            // slot.
            return values[HardTuneParam.FEEDBACK.index]
        }

    var lpFrequency: Float
        set(value) {
            setValue(HardTuneParam.LP_FREQUENCY.index, value)
        }
        get() {
            return values[HardTuneParam.LP_FREQUENCY.index]
        }

    var mix: Float
        set(value) {
            setValue(HardTuneParam.MIX.index, value)
        }
        get() {
            return values[HardTuneParam.MIX.index]
        }

    var stereoEnhancerWidth: Float
        set(value) {
            setValue(HardTuneParam.STEREO_ENHANCER_WIDTH.index, value)
        }
        get() {
            return values[HardTuneParam.STEREO_ENHANCER_WIDTH.index]
        }


    constructor(channel: Int) : super(channel, EffectType.HARD_TUNE)

    /**
     * A null float array falls back to this class's own defaults, and a missing or unknown key or
     * scale name leaves the initial C or MAJOR in place.
     */
    constructor(parcel: Parcel) : super(parcel) {
        rawValues.clear()
        parcel.createFloatArray()?.toList()?.let {
            rawValues.addAll(it)
        } ?: rawValues.addAll(createDefaultValues())
        parcel.readString()?.let { keyStr ->
            FxAutoTuneSettings.values().find { it.name == keyStr }?.let {
                key = it
            }
        }
        parcel.readString()?.let { scaleStr ->
            FxAutoTuneOption.values().find { it.name == scaleStr }?.let {
                scaleType = it
            }
        }
    }

    override fun setValue(pos: Int, value: Float) {
        if (pos < rawValues.size)
            rawValues[pos] = value
    }

    /**
     * Unlike the auto-tune voice, key and scale are left unchanged here.
     */
    override fun reset() {
        super.reset()
        rawValues.clear()
        rawValues.addAll(createDefaultValues())
    }

    /**
     * The copy is cast first, so a different voice type throws ClassCastException; key and scale
     * are then set on the object the base copy returns.
     */
    override fun copyFrom(copy: FxVoiceParams): FxHardTuneParams =
            (super.copyFrom(copy as FxHardTuneParams) as FxHardTuneParams).apply {
                key = copy.key
                scaleType = copy.scaleType
            }

    private fun createDefaultValues(): MutableList<Float> {
        val params: MutableList<Float> = AutoTuneParam.ParamList.defaultValues().apply {
            this[AutoTuneParam.CORRECTION_STRENGTH.index] = 0.95f
        }.toMutableList()
        // The four extra values are appended after the last auto-tune slot in this order, and the
        // properties above find them again through the HardTuneParam indices.
        return params.apply {
            params.add(HardTuneParam.FEEDBACK.defaultValue)
            params.add(HardTuneParam.MIX.defaultValue)
            params.add(HardTuneParam.STEREO_ENHANCER_WIDTH.defaultValue)
            params.add(HardTuneParam.LP_FREQUENCY.defaultValue)
        }
    }

    /**
     * The write order must match the reads in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeFloatArray(rawValues.toFloatArray())
        parcel.writeString(key.name)
        parcel.writeString(scaleType.name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FxHardTuneParams> = object : Parcelable.Creator<FxHardTuneParams> {
            override fun createFromParcel(parcel: Parcel): FxHardTuneParams {
                return FxHardTuneParams(parcel)
            }

            override fun newArray(size: Int): Array<FxHardTuneParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
