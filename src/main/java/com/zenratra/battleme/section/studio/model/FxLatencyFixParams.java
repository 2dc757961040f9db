/*
 * Holds the LATENCY_FIX effect's delay and scale in a two-value array plus three extra floats, and
 * computes the delay that pitch processing adds at a given sample rate. Setting the delay through
 * setValue index 0 also turns the effect on when the value is nonzero and off when it is zero, so
 * reset switches it off. Parcel data goes superclass fields, the array, then latencyShift,
 * duration and padding. The Parcel constructor reads in exactly that order, so any change must be
 * made to both.
 */
package com.zenratra.battleme.section.studio.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class FxLatencyFixParams extends FxVoiceParams {

    /**
     * The single shared instance that the static computeDelay calls into.
     */
    public static final Companion COMPANION = new Companion();

    public static final Parcelable.Creator<FxLatencyFixParams> CREATOR = new Parcelable.Creator<FxLatencyFixParams>() {
        @Override
        public FxLatencyFixParams createFromParcel(Parcel parcel) {
            return new FxLatencyFixParams(parcel);
        }

        @Override
        public FxLatencyFixParams[] newArray(int size) {
            return new FxLatencyFixParams[size];
        }
    };
    /**
     * Index 0 is the delay and index 1 the scale; both default to 0.
     */
    public final float[] values = {0.0f, 0.0f};
    /**
     * Added for the mixing screens: an extra shift in seconds on top of the delay, and the voice's
     * length and padding in seconds, which give the voice's start in the mix.
     */
    public float latencyShift;
    public float duration;
    public float padding;

    public FxLatencyFixParams(Parcel parcel) {
        super(parcel);
        float[] savedValues = parcel.createFloatArray();
        if (savedValues != null) {
            System.arraycopy(savedValues, 0, getValues(), 0, Math.min(savedValues.length, getValues().length));
        }
        latencyShift = parcel.readFloat();
        duration = parcel.readFloat();
        padding = parcel.readFloat();
    }

    public FxLatencyFixParams(int index) {
        super(index, EffectType.LATENCY_FIX);
    }

    public static final class Companion {

        public final float getBufferRatio(int sampleRate) {
            // One buffer of 4096 frames at 88200 Hz and above, otherwise 2048, divided by the rate
            // to give seconds. For example, 44100 gives 2048 / 44100 ≈ 0.046 and 96000 gives 4096
            // / 96000 ≈ 0.043. The division is in float, so a rate of 0 yields infinity rather
            // than an exception.
            return ((float) (sampleRate >= 88200 ? 4096 : 2048)) / ((float) sampleRate);
        }

        /** The delay in seconds that pitch processing adds: one processing buffer. */
        public static float computeDelay(int sampleRate) {
            return COMPANION.getBufferRatio(sampleRate);
        }
    }

    @Override
    public float[] getValues() {
        return values;
    }

    @Override
    public void setValue(int index, float value) {
        super.setValue(index, value);
        // Only the delay index drives the active flag; a scale change leaves the flag as it was.
        if (index == 0) {
            setActive(value != 0f);
        }
    }

    public final float getDelay() {
        return getValues()[0];
    }

    public final void setDelay(float delay) {
        setValue(0, delay);
    }

    public final float getLatencyShift() {
        return latencyShift;
    }

    public final void setLatencyShift(float latencyShift) {
        this.latencyShift = latencyShift;
    }

    public final float getDuration() {
        return duration;
    }

    public final void setDuration(float duration) {
        this.duration = duration;
    }

    public final float getPadding() {
        return padding;
    }

    public final void setPadding(float padding) {
        this.padding = padding;
    }

    public final float getScale() {
        return getValues()[1];
    }

    public final void setScale(float scale) {
        setValue(1, scale);
    }

    @Override
    public void reset() {
        super.reset();

        // Goes through the overridden setValue, so this also deactivates the effect.
        setDelay(0f);
        setScale(0f);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(getValues());
        dest.writeFloat(latencyShift);
        dest.writeFloat(duration);
        dest.writeFloat(padding);
    }
}
