/*
 * Holds one voice's auto-tune settings: a list of raw float parameters seeded from the preset's
 * defaults, plus a key and scale from which the note slots of values are worked out on each read.
 * Raw slots are written through setValue, while key and scale override whatever the raw list holds
 * in the note range. reset, copyFrom, copyParamsFrom and merge each rebuild or pull in part of
 * this state. writeToParcel and the parcel constructor share one field order: base fields, raw
 * floats, key name, scale name.
 */
package com.zenratra.battleme.section.studio.model

import android.os.Parcel
import android.os.Parcelable

class FxAutoTuneParams : FxVoiceParams {

    var key: FxAutoTuneSettings = FxAutoTuneSettings.C
    var scaleType: FxAutoTuneOption = FxAutoTuneOption.CHROMATIC

    /** A change of key or scale refreshes the voice's effect labels of the mixing screen (not parcelled). */
    var hintContainerVisible: Boolean = true

    /** A change of key or scale is logged (not parcelled). */
    var analyticsEnabled: Boolean = true

    // Declared after scaleType: the defaults of some presets change the scale
    private val rawValues: MutableList<Float> = createDefaultValues()

    // The note slots from A to Ab come from the key and scale, the rest from the raw values
    override val values: FloatArray
        get() {
            // Computed on every read, so the array always reflects the current key and scale; the
            // slot at A.index + 2 takes element 2 of these note values.
            val valuesFromKey = FxAutoTuneOption.noteValues(key, scaleType)
            return FloatArray(rawValues.size) {
                // Both bounds are inclusive, so slots A.index through Ab.index always come from
                // the key, and raw writes into that range are stored but never show up in values.
                if (AutoTuneParam.A.index > it || AutoTuneParam.Ab.index < it) {
                    rawValues[it]
                } else {
                    valuesFromKey[it - AutoTuneParam.A.index].toFloat()
                }
            }
        }

    constructor(channel: Int, fxPreset: EffectType) : super(channel, fxPreset)

    /**
     * The field initialiser has already filled rawValues with the preset defaults, and for
     * AUTO_TUNE_1 set the scale, so the list is emptied before the parcelled floats replace it; a
     * null array falls back to the base defaults without the preset's changes.
     */
    constructor(parcel: Parcel) : super(parcel) {
        rawValues.clear()
        parcel.createFloatArray()?.toList()?.let {
            rawValues.addAll(it)
        } ?: rawValues.addAll(AutoTuneParam.ParamList.defaultValues())
        // A missing or unknown name falls back to C for the key and to MAJOR for the scale.
        key = parcel.readString()?.let { keyStr ->
            FxAutoTuneSettings.values().find { it.name == keyStr }
        } ?: FxAutoTuneSettings.C
        scaleType = parcel.readString()?.let { scaleStr ->
            FxAutoTuneOption.values().find { it.name == scaleStr }
        } ?: FxAutoTuneOption.MAJOR
    }

    override fun setValue(pos: Int, value: Float) {
        // Positions at or past the list size are ignored rather than growing the list.
        if (pos < rawValues.size)
            rawValues[pos] = value
    }

    override fun reset() {
        super.reset()
        key = FxAutoTuneSettings.C
        // The scale is set before the defaults are rebuilt, so AUTO_TUNE_1's switch to MAJOR
        // inside createDefaultValues wins over CHROMATIC.
        scaleType = FxAutoTuneOption.CHROMATIC
        rawValues.clear()
        rawValues.addAll(createDefaultValues())
    }

    override fun copyFrom(copy: FxVoiceParams): FxAutoTuneParams {
        // Throws ClassCastException for another voice type; key and scale are taken here, the rest
        // is left to the base copy, whose result is cast back.
        val params = copy as FxAutoTuneParams
        key = params.key
        scaleType = params.scaleType
        return super.copyFrom(copy) as FxAutoTuneParams
    }

    private fun createDefaultValues(): MutableList<Float> {
        // Each preset starts from the shared defaults and overrides a few slots; for example
        // AUTO_TUNE_4 gets PITCH_SHIFT -2 and MIX 0.5, while any preset not listed keeps the
        // defaults as they are.
        return when (fxPreset) {
            EffectType.AUTO_TUNE_1 -> AutoTuneParam.ParamList.defaultValues().apply {
                scaleType = FxAutoTuneOption.MAJOR
            }
            EffectType.AUTO_TUNE_2 -> AutoTuneParam.ParamList.defaultValues().apply {
                this[AutoTuneParam.PITCH_SHIFT.index] = 2f
            }
            EffectType.AUTO_TUNE_3 -> AutoTuneParam.ParamList.defaultValues().apply {
                this[AutoTuneParam.PITCH_SHIFT.index] = -2f
            }
            EffectType.AUTO_TUNE_4 -> AutoTuneParam.ParamList.defaultValues().apply {
                this[AutoTuneParam.PITCH_SHIFT.index] = -2f
                this[AutoTuneParam.MIX.index] = 0.5f
            }
            EffectType.AUTO_TUNE_5 -> AutoTuneParam.ParamList.defaultValues().apply {
                this[AutoTuneParam.LFO_QUANT.index] = 1f
                this[AutoTuneParam.LFO_DEPTH_AMP.index] = 0.8f
                this[AutoTuneParam.LFO_RATE.index] = 10f
            }
            EffectType.AUTO_TUNE_6 -> AutoTuneParam.ParamList.defaultValues().apply {
                this[AutoTuneParam.LFO_QUANT.index] = 1f
                this[AutoTuneParam.LFO_DEPTH_AMP.index] = 0.2f
                this[AutoTuneParam.LFO_RATE.index] = 10f
                this[AutoTuneParam.LFO_SHAPE.index] = -1f
            }
            else -> AutoTuneParam.ParamList.defaultValues()
        }
    }

    fun copyParamsFrom(params: FxAutoTuneParams) {
        // Copies the activity and a new pair with the same range bounds, then only the slots that
        // the source's preset customises; key, scale and every other slot stay as they are.
        isActive = params.isActive
        effectiveRange = params.effectiveRange.first to params.effectiveRange.second

        // Chosen by the source's preset, not this one's, so an AUTO_TUNE_5 source hands over its
        // four LFO slots even into an AUTO_TUNE_2 voice.
        when (params.fxPreset) {
            EffectType.AUTO_TUNE_2, EffectType.AUTO_TUNE_3 -> {
                setValue(AutoTuneParam.PITCH_SHIFT.index, params.rawValues[AutoTuneParam.PITCH_SHIFT.index])
            }
            EffectType.AUTO_TUNE_4 -> {
                setValue(AutoTuneParam.PITCH_SHIFT.index, params.rawValues[AutoTuneParam.PITCH_SHIFT.index])
                setValue(AutoTuneParam.MIX.index, params.rawValues[AutoTuneParam.MIX.index])
            }
            EffectType.AUTO_TUNE_5, EffectType.AUTO_TUNE_6 -> {
                setValue(AutoTuneParam.LFO_QUANT.index, params.rawValues[AutoTuneParam.LFO_QUANT.index])
                setValue(AutoTuneParam.LFO_DEPTH_AMP.index, params.rawValues[AutoTuneParam.LFO_DEPTH_AMP.index])
                setValue(AutoTuneParam.LFO_RATE.index, params.rawValues[AutoTuneParam.LFO_RATE.index])
                setValue(AutoTuneParam.LFO_SHAPE.index, params.rawValues[AutoTuneParam.LFO_SHAPE.index])
            }
            else -> {}
        }
    }

    /**
     * Folds another voice preset into this one, as the mixer has a single auto-tune: every raw
     * slot before the notes that the other preset moved away from its default is taken over, and
     * an active other preset makes this one active.
     */
    fun merge(params: FxAutoTuneParams) {
        // Compared against the plain defaults, not the other preset's own defaults, so slots that
        // the other preset overrides when it is created count as changes too.
        val defaults = AutoTuneParam.ParamList.defaultValues()
        for (i in 0 until AutoTuneParam.A.index) {
            if (params.rawValues[i] != defaults[i]) setValue(i, params.rawValues[i])
        }
        // An inactive other preset never switches this one off.
        if (params.isActive) isActive = true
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
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FxAutoTuneParams> = object : Parcelable.Creator<FxAutoTuneParams> {
            override fun createFromParcel(parcel: Parcel): FxAutoTuneParams {
                return FxAutoTuneParams(parcel)
            }

            override fun newArray(size: Int): Array<FxAutoTuneParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
