/*
 * Holds the three float settings of the DENOISE_AUDACITY voice effect in one array: noise
 * reduction at index 0, sensitivity at 1 and frequency smoothing at 2. Each is read directly from
 * the array and written through the superclass setValue. The Parcel constructor and writeToParcel
 * must stay paired: the superclass fields come first, then the array. reset restores the same
 * defaults the array starts with.
 */
package com.zenratra.battleme.section.studio.model;

import android.os.Parcel;

public final class FxDenoiseAudacityParams extends FxVoiceParams {

    /**
     * The defaults 12, 6 and 3 must match the ones in reset.
     */
    public final float[] values = {12f, 6f, 3f};

    public FxDenoiseAudacityParams(int order) {
        super(order, EffectType.DENOISE_AUDACITY);
    }

    public static final Creator<FxDenoiseAudacityParams> CREATOR = new Creator<FxDenoiseAudacityParams>() {
        @Override
        public FxDenoiseAudacityParams createFromParcel(Parcel source) {
            return new FxDenoiseAudacityParams(source);
        }

        @Override
        public FxDenoiseAudacityParams[] newArray(int size) {
            return new FxDenoiseAudacityParams[size];
        }
    };

    public FxDenoiseAudacityParams(Parcel source) {
        super(source);
        // Copies at most as many values as this array holds. A longer saved array is cut to three
        // values, a shorter one leaves the remaining defaults in place, and a null array keeps all
        // of them.
        float[] savedValues = source.createFloatArray();
        if (savedValues != null) {
            System.arraycopy(savedValues, 0, getValues(), 0, Math.min(savedValues.length, getValues().length));
        }
    }

    @Override
    public float[] getValues() {
        return values;
    }

    public final float getNoiseReduction() {
        return getValues()[0];
    }

    public final void setNoiseReduction(float noiseReduction) {
        setValue(0, noiseReduction);
    }

    public final float getSensitivity() {
        return getValues()[1];
    }

    public final void setSensitivity(float sensitivity) {
        setValue(1, sensitivity);
    }

    public final float getFrequencySmoothing() {
        return getValues()[2];
    }

    public final void setFrequencySmoothing(float frequencySmoothing) {
        setValue(2, frequencySmoothing);
    }

    @Override
    public void reset() {
        super.reset();

        setNoiseReduction(12f);
        setSensitivity(6f);
        setFrequencySmoothing(3f);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(getValues());
    }

    public static final class Companion {
    }
}
