/*
 * Checks the studio effect models: name lookup with a fallback, note slots derived from key and
 * scale, preset defaults, copying between params, range and offset rules, and parcel round trips
 * of FxItem. Each test builds params directly, changes them through setters or setValue, and reads
 * back the values array or a derived property. The parcel tests share the roundTrip helper.
 */
package com.zenratra.battleme.section.studio.model

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FxModelsTest {

    /**
     * Writes the value into a fresh Parcel and rewinds the read position to 0 so the creator reads
     * from the start. The finally block recycles the parcel even when reading throws.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun fromNameFallsBackToDefault() {
        // An exact enum name maps to its constant, while an unknown name and null both return
        // DEFAULT instead of throwing.
        assertEquals(EffectType.HARD_TUNE, EffectType.fromName("HARD_TUNE"))
        assertEquals(EffectType.DEFAULT, EffectType.fromName("NO_SUCH_EFFECT"))
        assertEquals(EffectType.DEFAULT, EffectType.fromName(null))
    }

    @Test
    fun noteSlotsFollowKeyAndScale() {
        // A, Bb, B, C, Db, D, Eb, E, F, Gb, G, Ab: C major has no flats.
        assertArrayEquals(intArrayOf(1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 1, 0),
            FxAutoTuneOption.noteValues(FxAutoTuneSettings.C, FxAutoTuneOption.MAJOR))
        val params = FxAutoTuneParams(0, EffectType.AUTO_TUNE_SIMPLE)
        params.key = FxAutoTuneSettings.A
        params.scaleType = FxAutoTuneOption.MIN_PENTATONIC
        params.setValue(AutoTuneParam.Bb.index, 1f)
        // One float per note is read from A.index through Ab.index; the +1 is needed because
        // copyOfRange's end is exclusive, giving 12 slots.
        val notes = params.values.copyOfRange(AutoTuneParam.A.index, AutoTuneParam.Ab.index + 1)
        // A minor pentatonic: A, C, D, E, G; a stored note slot does not override the scale.
        assertArrayEquals(floatArrayOf(1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 0f, 0f, 1f, 0f), notes, 0f)
    }

    @Test
    fun presetsChangeTheirDefaults() {
        // Presets differ in their defaults: AUTO_TUNE_1 starts in MAJOR and AUTO_TUNE_2 in
        // CHROMATIC, and AUTO_TUNE_4 starts with a pitch shift of -2 and a mix of 0.5.
        assertEquals(FxAutoTuneOption.MAJOR, FxAutoTuneParams(0, EffectType.AUTO_TUNE_1).scaleType)
        assertEquals(FxAutoTuneOption.CHROMATIC, FxAutoTuneParams(0, EffectType.AUTO_TUNE_2).scaleType)
        val four = FxAutoTuneParams(0, EffectType.AUTO_TUNE_4).values
        assertEquals(-2f, four[AutoTuneParam.PITCH_SHIFT.index], 0f)
        assertEquals(0.5f, four[AutoTuneParam.MIX.index], 0f)
        // FxHardTuneParams(1) holds one slot per AutoTuneParam and one per HardTuneParam in a
        // single values array, so its size is the two enum counts added. It starts with a
        // correction strength of 0.95 and lpFrequency at that param's defaultValue.
        val hard = FxHardTuneParams(1)
        assertEquals(0.95f, hard.values[AutoTuneParam.CORRECTION_STRENGTH.index], 0f)
        assertEquals(HardTuneParam.LP_FREQUENCY.defaultValue, hard.lpFrequency, 0f)
        assertEquals(AutoTuneParam.values().size + HardTuneParam.values().size, hard.values.size)
    }

    @Test
    fun copyParamsFromTakesOnlyThePresetSlots() {
        // The target's own CORRECTION_SMOOTH of 0.7 must survive the copy. isActive, the range and
        // AUTO_TUNE_5's LFO rate of 10 and depth of 0.8 come over from the source.
        val target = FxAutoTuneParams(0, EffectType.AUTO_TUNE_SIMPLE)
        target.setValue(AutoTuneParam.CORRECTION_SMOOTH.index, 0.7f)
        val source = FxAutoTuneParams(0, EffectType.AUTO_TUNE_5)
        source.isActive = true
        source.range = 100L to 900L
        target.copyParamsFrom(source)
        assertTrue(target.isActive)
        assertEquals(100L to 900L, target.effectiveRange)
        assertEquals(10f, target.values[AutoTuneParam.LFO_RATE.index], 0f)
        assertEquals(0.8f, target.values[AutoTuneParam.LFO_DEPTH_AMP.index], 0f)
        assertEquals(0.7f, target.values[AutoTuneParam.CORRECTION_SMOOTH.index], 0f)
    }

    @Test
    fun rangeEndZeroMeansOffset() {
        // With range 0 to 0, the end of 0 is replaced by the offset, so effectiveRange is 0 to 500
        // and the range counts as whole. A real range of 100 to 500 is partial, and with offset 0
        // and fullLength off the range stays partial.
        val params = FxReverbParams(0)
        params.offset = 500L
        params.range = 0L to 0L
        assertEquals(0L to 500L, params.effectiveRange)
        assertTrue(params.isWholeRange())
        params.range = 100L to 500L
        assertFalse(params.isWholeRange())
        params.offset = 0L
        params.fullLength = false
        assertFalse(params.isWholeRange())
    }

    @Test
    fun latencyDelayActivates() {
        // isActive follows delay: a non-zero delay such as 0.12 turns it on and 0 turns it off.
        val params = FxLatencyFixParams(0)
        params.delay = 0.12f
        assertTrue(params.isActive)
        params.delay = 0f
        assertFalse(params.isActive)
    }

    @Test
    fun fxItemTimestampSetsEveryVoiceOffset() {
        // The reverb item here holds two voices, and setting timestamp writes the same value into
        // every voice's offset.
        val item = FxItem(EffectType.REVERB)
        item.timestamp = 1234L
        assertEquals(listOf(1234L, 1234L), item.voicesParams.map { it.offset })
    }

    @Test
    fun fxItemParcelKeepsVoiceClassAndSettings() {
        // After the parcel round trip, slot 3 of voice 1 (set to 6) and the timestamp of 42 must
        // come back. Every restored voice must still be an FxEqualizerParams.
        val eq = FxItem(EffectType.EQ)
        eq.voicesParams[1].isActive = true
        eq.voicesParams[1].setValue(3, 6f)
        eq.timestamp = 42L
        val eqBack = roundTrip(eq, FxItem.CREATOR)
        assertTrue(eqBack.voicesParams.all { it is FxEqualizerParams })
        assertTrue(eqBack.isSameSettings(eq))
        assertEquals(42L, eqBack.timestamp)

        // The hard-tune voice's key, scale, feedback and range are written. isSameAs then compares
        // the restored voice with the one written.
        val hard = FxItem(EffectType.HARD_TUNE)
        val voice = hard.voicesParams[0] as FxHardTuneParams
        voice.key = FxAutoTuneSettings.Eb
        voice.scaleType = FxAutoTuneOption.MINOR_BLUES
        voice.feedback = 0.6f
        voice.range = 10L to 20L
        val hardBack = roundTrip(hard, FxItem.CREATOR).voicesParams[0] as FxHardTuneParams
        assertEquals(FxAutoTuneSettings.Eb, hardBack.key)
        assertEquals(FxAutoTuneOption.MINOR_BLUES, hardBack.scaleType)
        assertTrue(hardBack.isSameAs(voice))
    }

    @Test
    fun fxItemCopyIsIndependent() {
        // Changing LFO_RATE on the copy's voice must leave the original's 3 untouched, so the copy
        // and the original do not share a values array.
        val item = FxItem(EffectType.ROBOT)
        item.voicesParams[0].setValue(AutoTuneParam.LFO_RATE.index, 3f)
        val copy = FxItem(item)
        assertTrue(copy.isSameSettings(item))
        copy.voicesParams[0].setValue(AutoTuneParam.LFO_RATE.index, 4f)
        assertEquals(3f, item.voicesParams[0].values[AutoTuneParam.LFO_RATE.index], 0f)
    }
}
