/*
 * Converts a stored EffectMeta into the studio's list of effect parameter objects for one index.
 * Each optional section of the meta (sync, tuning, eq, reverb, duet, crop, pitch shifts, LFO
 * voices and two denoisers) is checked in turn. A section that is present becomes a new params
 * object, marked active and filled from its fields; a missing section leaves a null slot. Nulls
 * are then dropped, so the result follows this fixed order and holds only the sections that were
 * set.
 */
package com.zenratra.battleme.v2.model.studio;

import com.zenratra.battleme.section.studio.model.AutoTuneParam;
import com.zenratra.battleme.section.studio.model.EffectType;
import com.zenratra.battleme.section.studio.model.FxAutoTuneOption;
import com.zenratra.battleme.section.studio.model.FxAutoTuneParams;
import com.zenratra.battleme.section.studio.model.FxAutoTuneSettings;
import com.zenratra.battleme.section.studio.model.FxCropParams;
import com.zenratra.battleme.section.studio.model.FxDenoiseAudacityParams;
import com.zenratra.battleme.section.studio.model.FxDenoiseFftdnParams;
import com.zenratra.battleme.section.studio.model.FxEqualizerParams;
import com.zenratra.battleme.section.studio.model.FxHardTuneParams;
import com.zenratra.battleme.section.studio.model.FxLatencyFixParams;
import com.zenratra.battleme.section.studio.model.FxReverbParams;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EffectMetaKt {
    /**
     * index is passed to every params constructor, so all returned objects carry the same index;
     * an EffectMeta with no sections yields an empty list.
     */
    public static final List<FxVoiceParams> toFxParams(EffectMeta effectMeta, int index) {
        FxLatencyFixParams fxLatencyFixParams;
        FxReverbParams fxReverbParams;
        FxAutoTuneParams fxAutoTuneParams;
        FxCropParams fxCropParams;
        FxAutoTuneParams fxAutoTuneParams2;
        FxAutoTuneParams fxAutoTuneParams3;
        FxAutoTuneParams fxAutoTuneParams4;
        FxAutoTuneParams fxAutoTuneParams5;
        FxDenoiseFftdnParams fxDenoiseFftdnParams;
        FxAutoTuneParams fxAutoTuneParams6;
        FxDenoiseAudacityParams fxDenoiseAudacityParams;
        FxHardTuneParams fxHardTuneParams;
        FxEqualizerParams fxEqualizerParams;
        Intrinsics.checkNotNullParameter(effectMeta, "$this$toFxParams");
        // There are thirteen slots, one per optional section. Adding a section means raising this
        // size and giving it its own slot, or the write past the end throws
        // ArrayIndexOutOfBoundsException.
        FxVoiceParams[] fxVoiceParamsArr = new FxVoiceParams[13];
        EffectMeta.Sync sync = effectMeta.getSync();
        if (sync != null) {
            fxLatencyFixParams = new FxLatencyFixParams(index);
            fxLatencyFixParams.setActive(true);
            // shiftSec goes to the delay setter and extraShiftSec goes to the scale setter, so the
            // two sync values land on different params properties.
            fxLatencyFixParams.setDelay(sync.getShiftSec());
            fxLatencyFixParams.setScale(sync.getExtraShiftSec());
        } else {
            fxLatencyFixParams = null;
        }
        fxVoiceParamsArr[0] = fxLatencyFixParams;
        EffectMeta.AutoTune autotune = effectMeta.getAutotune();
        if (autotune != null) {
            fxAutoTuneParams = new FxAutoTuneParams(index, EffectType.AUTO_TUNE_SIMPLE);
            fxAutoTuneParams.setActive(true);
            // Enum valueOf throws IllegalArgumentException when the stored key or harmonic string
            // is not an exact constant name, so a bad value aborts the whole conversion rather
            // than skipping this effect.
            fxAutoTuneParams.setKey(FxAutoTuneSettings.valueOf(autotune.getKey()));
            fxAutoTuneParams.setScaleType(FxAutoTuneOption.valueOf(autotune.getHarmonic()));
            fxAutoTuneParams.setFullLength(autotune.isWholeTrack());
            // The start and end millisecond ints are widened to Long and paired as (from, to), so
            // a range of 1500 to 4000 becomes (1500L, 4000L). The range is set even when the
            // whole-track flag is true.
            fxAutoTuneParams.setEffectiveRange(TuplesKt.to((long) autotune.getFromMs(), (long) autotune.getToMs()));
            // Smoothness goes into the shared value array at the slot that CORRECTION_SMOOTH
            // indexes, not through a dedicated setter.
            fxAutoTuneParams.setValue(AutoTuneParam.CORRECTION_SMOOTH.getIndex(), autotune.getSmoothness());
        } else {
            fxAutoTuneParams = null;
        }
        fxVoiceParamsArr[1] = fxAutoTuneParams;
        EffectMeta.HardTune hardtune = effectMeta.getHardtune();
        if (hardtune != null) {
            fxHardTuneParams = new FxHardTuneParams(index);
            fxHardTuneParams.setActive(true);
            // Uses the same valueOf conversion as the auto-tune branch, so the same invalid
            // strings throw here too.
            fxHardTuneParams.setKey(FxAutoTuneSettings.valueOf(hardtune.getKey()));
            fxHardTuneParams.setScaleType(FxAutoTuneOption.valueOf(hardtune.getHarmonic()));
            fxHardTuneParams.setFullLength(hardtune.isWholeTrack());
            fxHardTuneParams.setEffectiveRange(TuplesKt.to((long) hardtune.getFromMs(), (long) hardtune.getToMs()));
            fxHardTuneParams.setValue(AutoTuneParam.CORRECTION_SMOOTH.getIndex(), hardtune.getSmoothness());
            // On top of the auto-tune fields, hard-tune adds a strength value and the feedback,
            // wet/dry mix, stereo width and low-pass frequency settings.
            fxHardTuneParams.setValue(AutoTuneParam.CORRECTION_STRENGTH.getIndex(), hardtune.getStrength());
            fxHardTuneParams.setFeedback(hardtune.getFeedback());
            fxHardTuneParams.setMix(hardtune.getWetDryMix());
            fxHardTuneParams.setStereoEnhancerWidth(hardtune.getStereoEnhancerWidth());
            fxHardTuneParams.setLpFrequency(hardtune.getLowPassFreq());
        } else {
            fxHardTuneParams = null;
        }
        fxVoiceParamsArr[2] = fxHardTuneParams;
        EffectMeta.Eq eq = effectMeta.getEq();
        if (eq != null) {
            fxEqualizerParams = new FxEqualizerParams(index);
            fxEqualizerParams.setActive(true);
            // Equalizer values are positional: index 0 takes the high-pass frequency and indices 1
            // to 7 take the 125 Hz to 12 kHz values, so reordering these lines changes which band
            // each number drives.
            fxEqualizerParams.getValues()[0] = eq.getHighPassHz();
            fxEqualizerParams.getValues()[1] = eq.getF125Hz();
            fxEqualizerParams.getValues()[2] = eq.getF250Hz();
            fxEqualizerParams.getValues()[3] = eq.getF500Hz();
            fxEqualizerParams.getValues()[4] = eq.getF1kHz();
            fxEqualizerParams.getValues()[5] = eq.getF2kHz();
            fxEqualizerParams.getValues()[6] = eq.getF5kHz();
            fxEqualizerParams.getValues()[7] = eq.getF12kHz();
        } else {
            fxEqualizerParams = null;
        }
        fxVoiceParamsArr[3] = fxEqualizerParams;
        EffectMeta.Reverb reverb = effectMeta.getReverb();
        if (reverb != null) {
            fxReverbParams = new FxReverbParams(index);
            fxReverbParams.setActive(true);
            fxReverbParams.setFullLength(reverb.isWholeTrack());
            fxReverbParams.setEffectiveRange(TuplesKt.to((long) reverb.getFromMs(), (long) reverb.getToMs()));
            // Reverb carries only a mix amount, which is written to value slot 0.
            fxReverbParams.getValues()[0] = reverb.getMix();
        } else {
            fxReverbParams = null;
        }
        fxVoiceParamsArr[4] = fxReverbParams;
        EffectMeta.Duet duet = effectMeta.getDuet();
        if (duet != null) {
            // Duet, the pitch voices and the LFO voices below all reuse FxAutoTuneParams and
            // differ only in EffectType and in which value slots they fill; duet and the pitch
            // voices set PITCH_SHIFT.
            fxAutoTuneParams2 = new FxAutoTuneParams(index, EffectType.DUET);
            fxAutoTuneParams2.setActive(true);
            fxAutoTuneParams2.setFullLength(duet.isWholeTrack());
            fxAutoTuneParams2.setEffectiveRange(TuplesKt.to((long) duet.getFromMs(), (long) duet.getToMs()));
            fxAutoTuneParams2.setValue(AutoTuneParam.PITCH_SHIFT.getIndex(), duet.getPitch());
        } else {
            fxAutoTuneParams2 = null;
        }
        fxVoiceParamsArr[5] = fxAutoTuneParams2;
        EffectMeta.Crop crop = effectMeta.getCrop();
        if (crop != null) {
            fxCropParams = new FxCropParams(index);
            fxCropParams.setActive(true);
            fxCropParams.setFullLength(crop.isWholeTrack());
            // Crop sets only the active flag, the whole-track flag and the range, and fills no
            // value slots.
            fxCropParams.setEffectiveRange(TuplesKt.to((long) crop.getFromMs(), (long) crop.getToMs()));
        } else {
            fxCropParams = null;
        }
        fxVoiceParamsArr[6] = fxCropParams;
        EffectMeta.Pitch pitchHigh = effectMeta.getPitchHigh();
        if (pitchHigh != null) {
            // pitchHigh and pitchLow share the EffectMeta.Pitch shape and are told apart only by
            // HIGH_VOICE versus LOW_VOICE.
            fxAutoTuneParams3 = new FxAutoTuneParams(index, EffectType.HIGH_VOICE);
            fxAutoTuneParams3.setActive(true);
            fxAutoTuneParams3.setFullLength(pitchHigh.isWholeTrack());
            fxAutoTuneParams3.setEffectiveRange(TuplesKt.to((long) pitchHigh.getFromMs(), (long) pitchHigh.getToMs()));
            fxAutoTuneParams3.setValue(AutoTuneParam.PITCH_SHIFT.getIndex(), pitchHigh.getPitch());
        } else {
            fxAutoTuneParams3 = null;
        }
        fxVoiceParamsArr[7] = fxAutoTuneParams3;
        EffectMeta.Pitch pitchLow = effectMeta.getPitchLow();
        if (pitchLow != null) {
            fxAutoTuneParams4 = new FxAutoTuneParams(index, EffectType.LOW_VOICE);
            fxAutoTuneParams4.setActive(true);
            fxAutoTuneParams4.setFullLength(pitchLow.isWholeTrack());
            fxAutoTuneParams4.setEffectiveRange(TuplesKt.to((long) pitchLow.getFromMs(), (long) pitchLow.getToMs()));
            fxAutoTuneParams4.setValue(AutoTuneParam.PITCH_SHIFT.getIndex(), pitchLow.getPitch());
        } else {
            fxAutoTuneParams4 = null;
        }
        fxVoiceParamsArr[8] = fxAutoTuneParams4;
        EffectMeta.AutoTuneLfo alien = effectMeta.getAlien();
        if (alien != null) {
            // Alien and robot both read an AutoTuneLfo and set LFO depth and rate; the EffectType,
            // ALIEN or ROBOT, is the only difference.
            fxAutoTuneParams5 = new FxAutoTuneParams(index, EffectType.ALIEN);
            fxAutoTuneParams5.setActive(true);
            fxAutoTuneParams5.setFullLength(alien.isWholeTrack());
            fxAutoTuneParams5.setEffectiveRange(TuplesKt.to((long) alien.getFromMs(), (long) alien.getToMs()));
            fxAutoTuneParams5.setValue(AutoTuneParam.LFO_DEPTH_AMP.getIndex(), alien.getDepth());
            fxAutoTuneParams5.setValue(AutoTuneParam.LFO_RATE.getIndex(), alien.getRate());
        } else {
            fxAutoTuneParams5 = null;
        }
        fxVoiceParamsArr[9] = fxAutoTuneParams5;
        EffectMeta.AutoTuneLfo robot = effectMeta.getRobot();
        if (robot != null) {
            fxAutoTuneParams6 = new FxAutoTuneParams(index, EffectType.ROBOT);
            fxAutoTuneParams6.setActive(true);
            fxAutoTuneParams6.setFullLength(robot.isWholeTrack());
            fxAutoTuneParams6.setEffectiveRange(TuplesKt.to((long) robot.getFromMs(), (long) robot.getToMs()));
            fxAutoTuneParams6.setValue(AutoTuneParam.LFO_DEPTH_AMP.getIndex(), robot.getDepth());
            fxAutoTuneParams6.setValue(AutoTuneParam.LFO_RATE.getIndex(), robot.getRate());
        } else {
            fxAutoTuneParams6 = null;
        }
        fxVoiceParamsArr[10] = fxAutoTuneParams6;
        EffectMeta.DenoiseFftdn denoiseFftdn = effectMeta.getDenoiseFftdn();
        if (denoiseFftdn != null) {
            // The two denoise sections are independent, so when both are present both params
            // objects are returned.
            fxDenoiseFftdnParams = new FxDenoiseFftdnParams(index);
            fxDenoiseFftdnParams.setActive(true);
            fxDenoiseFftdnParams.setNoiseReduction(denoiseFftdn.getNoiseReductionDb());
            fxDenoiseFftdnParams.setNoiseFloor(denoiseFftdn.getNoiseFloorDb());
        } else {
            fxDenoiseFftdnParams = null;
        }
        fxVoiceParamsArr[11] = fxDenoiseFftdnParams;
        EffectMeta.DenoiseAudacity denoiseAudacity = effectMeta.getDenoiseAudacity();
        if (denoiseAudacity != null) {
            fxDenoiseAudacityParams = new FxDenoiseAudacityParams(index);
            fxDenoiseAudacityParams.setActive(true);
            fxDenoiseAudacityParams.setNoiseReduction(denoiseAudacity.getNoiseReductionDb());
            fxDenoiseAudacityParams.setSensitivity(denoiseAudacity.getSensitivity());
            fxDenoiseAudacityParams.setFrequencySmoothing(denoiseAudacity.getFrequencySmoothing());
        } else {
            fxDenoiseAudacityParams = null;
        }
        fxVoiceParamsArr[12] = fxDenoiseAudacityParams;
        // listOfNotNull drops the null slots and keeps array order, so with only eq and reverb set
        // the result is [FxEqualizerParams, FxReverbParams].
        return CollectionsKt.listOfNotNull(fxVoiceParamsArr);
    }

}
