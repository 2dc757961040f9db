/*
 * Checks EffectMeta, which holds a voice's index and volume plus the settings of each studio
 * effect. It covers a Parcel round trip of a fully filled value, and conversion to the studio's
 * effect parameter objects and back. It also checks that only active parameters are taken back,
 * and which JSON names Gson uses.
 */
package com.zenratra.battleme.v2.model.studio

import android.os.Parcel
import com.google.gson.Gson
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxAutoTuneParams
import com.zenratra.battleme.section.studio.model.FxReverbParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EffectMetaTest {

    /**
     * Every optional effect is set, with both true and false first flags, so equality after a
     * round trip covers every field.
     */
    private val full = EffectMeta(
        voiceIndex = 1, volume = 0.8f,
        sync = EffectMeta.Sync(0.12f, 0.03f),
        autotune = EffectMeta.AutoTune(false, 100, 2000, "Eb", "MINOR", 0.3f),
        hardtune = EffectMeta.HardTune(true, 0, 0, "G", "MAJ_PENTATONIC", 0.2f, 0.9f, 0.4f, 0.1f, 2f, 9000f),
        eq = EffectMeta.Eq(-40f, 1f, 2f, 3f, 4f, 5f, 6f, 7f),
        reverb = EffectMeta.Reverb(true, 0, 0, 0.6f),
        duet = EffectMeta.Duet(false, 5, 50, 3f),
        crop = EffectMeta.Crop(false, 1000, 3000),
        pitchHigh = EffectMeta.Pitch(true, 0, 0, 4f),
        pitchLow = EffectMeta.Pitch(true, 0, 0, -4f),
        alien = EffectMeta.AutoTuneLfo(true, 0, 0, 0.5f, 6f),
        robot = EffectMeta.AutoTuneLfo(false, 10, 20, 0.9f, 1f),
        denoiseFftdn = EffectMeta.DenoiseFftdn(20f, -40f),
        denoiseAudacity = EffectMeta.DenoiseAudacity(10f, 5f, 2f),
    )

    @Test
    fun parcelRoundTrip() {
        val parcel = Parcel.obtain()
        full.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Equality of the copy shows that the writer and the reader walk the fields in the same
        // order.
        assertEquals(full, EffectMeta.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun effectParamsRoundTrip() {
        // toFxParams gives one parameter object per effect field, 13 in all, for voice 1. The list
        // constructor then rebuilds an equal meta from them with the same index and volume.
        val params = EffectMetaKt.toFxParams(full, 1)
        assertEquals(13, params.size)
        assertEquals(full, EffectMeta(1, 0.8f, params))
    }

    @Test
    fun onlyActiveParamsAreTaken() {
        // The inactive reverb is dropped and reads as null, while the active duet is kept with its
        // zero values.
        val reverb = FxReverbParams(0)
        val duet = FxAutoTuneParams(0, EffectType.DUET)
        duet.isActive = true
        val meta = EffectMeta(0, 1f, listOf(reverb, duet))
        assertNull(meta.reverb)
        assertEquals(EffectMeta.Duet(true, 0, 0, 0f), meta.duet)
    }

    @Test
    fun jsonNames() {
        // The voice index is read from the key order and written back under it. shiftMs fills
        // shiftSec unchanged, so 0.25 stays 0.25.
        val meta = Gson().fromJson("""{"order":2,"volume":0.5,"sync":{"shiftMs":0.25}}""", EffectMeta::class.java)
        assertEquals(2, meta.voiceIndex)
        assertEquals(0.25f, meta.sync!!.shiftSec, 0f)
        assertEquals(true, Gson().toJson(meta).contains("\"order\":2"))
    }
}
