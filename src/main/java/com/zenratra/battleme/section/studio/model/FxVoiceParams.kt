package com.zenratra.battleme.section.studio.model

import android.os.Parcel
import android.os.Parcelable

abstract class FxVoiceParams(
    val index: Int,
    val fxPreset: EffectType
) : Parcelable {
    @get:JvmName("getRangePair") @set:JvmName("setRangePair") var range = 0L to 0L
    var fullLength = true
    var offset = 0L
    var isActive = false

    // The names the mixing screen (MixingActivity) gives fxPreset, isActive and range.
    val type: EffectType get() = fxPreset
    @set:JvmName("setEnabledValue")
    var isEnabled: Boolean
        get() = isActive
        set(value) { isActive = value }
    fun setTimeRange(timeRange: Pair<Long, Long>) { range = timeRange }

    // An end of 0 falls back to offset
    var effectiveRange: Pair<Long, Long> get() = range.first to if (range.second != 0L) range.second else offset
        set(value) { range = value }

    abstract val values: FloatArray

    /** The names under which the studio screens read the voice and set the active flag. */
    val voiceIndex: Int
        get() = index

    fun setEnabled(enabled: Boolean) {
        isActive = enabled
    }

    /** The stored range as start and end; an end of 0 means the end of the track. */
    fun getRange(): unnamed.LongPair<Long, Long> = unnamed.LongPair(range.first, range.second)

    fun setRange(range: unnamed.LongPair<Long, Long>) {
        this.range = range.start to range.end
    }

    fun setRange(range: Pair<Long, Long>) {
        this.range = range
    }

    /** True when the effect applies to a part of the track only. */
    fun isRangeEnabled(): Boolean = !isWholeRange()

    open fun copyFrom(copy: FxVoiceParams): FxVoiceParams {
        isActive = copy.isActive
        fullLength = copy.fullLength
        offset = copy.offset
        // Copies the resolved range, so a source whose end is 0 yields an explicit end equal to
        // its offset.
        range = copy.effectiveRange
        copy.values.forEachIndexed { index, fl -> setValue(index, fl) }
        return this
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Identity is preset plus index only; range, offset, active and values are ignored, so use
     * isSameAs to compare settings.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FxVoiceParams

        if (fxPreset != other.fxPreset) return false
        if (index != other.index) return false

        return true
    }

    /**
     * Compares state rather than identity: active flag, resolved range and values; index, preset
     * and offset are not compared.
     */
    fun isSameAs(params: FxVoiceParams?): Boolean {
        return params != null &&
            isActive == params.isActive &&
            effectiveRange.first == params.effectiveRange.first &&
            effectiveRange.second == params.effectiveRange.second &&
            values.contentEquals(params.values)
    }

    override fun hashCode(): Int {
        var result = fxPreset.hashCode()
        result = 31 * result + index
        return result
    }

    /**
     * With no offset the fullLength flag decides; otherwise whole means the range spans exactly
     * offset, e.g. range 0 to 500 with offset 500.
     */
    fun isWholeRange() = if (offset == 0L) fullLength else offset == (effectiveRange.second - effectiveRange.first)

    open fun setValue(i: Int, f: Float) {
        // Writes into the array getValues returns, so this only sticks if that array is the stored
        // one.
        values[i] = f
    }

    open fun reset() {
        isActive = false
        // Leaves the values untouched and sets the end to the current offset.
        range = 0L to offset
    }

    /**
     * Field order here must match the Parcel constructor; the resolved range is written, so an end
     * of 0 comes back as the offset.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeString(fxPreset.name)
        dest.writeByte(if (isActive) 1 else 0)
        dest.writeLong(offset)
        dest.writeLong(effectiveRange.first)
        dest.writeLong(effectiveRange.second)
        dest.writeByte(if (fullLength) 1 else 0)
    }

    /**
     * Reads in the same order writeToParcel writes: index, preset name, active, offset, range
     * start, range end, full-length flag.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        EffectType.fromName(source.readString())
    ) {
        isActive = source.readByte() == 1.toByte()
        offset = source.readLong()
        range = source.readLong() to source.readLong()
        fullLength = source.readByte() == 1.toByte()
    }
}
