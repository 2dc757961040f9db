/*
 * Holds the two float settings of the DENOISE_FFTDN voice effect: noise reduction at index 0 and
 * noise floor at 1. Each is read directly from the array and written through setValue. In a Parcel
 * the array follows the superclass fields, and the constructor reads it back in that order. reset
 * writes back the starting values 12 and -50.
 */
package com.zenratra.battleme.section.studio.model;

import android.os.Parcel;

public final class FxDenoiseFftdnParams extends FxVoiceParams {

    public final float[] values = {12f, -50f};

    public FxDenoiseFftdnParams(int order) {
        super(order, EffectType.DENOISE_FFTDN);
    }

    public static final Creator<FxDenoiseFftdnParams> CREATOR = new Creator<FxDenoiseFftdnParams>() {
        @Override
        public FxDenoiseFftdnParams createFromParcel(Parcel source) {
            return new FxDenoiseFftdnParams(source);
        }

        @Override
        public FxDenoiseFftdnParams[] newArray(int size) {
            return new FxDenoiseFftdnParams[size];
        }
    };

    public FxDenoiseFftdnParams(Parcel source) {
        super(source);
        // Copies no more than two values. A saved array of one value replaces only the noise
        // reduction and leaves the floor at -50, and a null array keeps both defaults.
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

    public final float getNoiseFloor() {
        return getValues()[1];
    }

    public final void setNoiseFloor(float noiseFloor) {
        setValue(1, noiseFloor);
    }

    @Override
    public void reset() {
        super.reset();

        setNoiseReduction(12f);
        setNoiseFloor(-50f);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(getValues());
    }

    public static final class Companion {
    }
}
