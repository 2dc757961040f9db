/*
 * Holds the gains of the EQ voice effect, one per band. Both constructors build the same defaults,
 * and reset writes them again directly into the array. The gains travel through a Parcel after the
 * superclass fields, in the order writeToParcel writes them.
 */
package com.zenratra.battleme.section.studio.model;

import android.os.Parcel;

public final class FxEqualizerParams extends FxVoiceParams {

    /**
     * Only the length is used in this class. The trailing 0 entry makes the gain count 9 - 1 = 8.
     */
    public static final float[] BAND_FREQUENCIES = {60.0f, 125.0f, 250.0f, 500.0f, 1000.0f, 2000.0f, 5000.0f, 12000.0f, 0.0f};
    public final float[] gains;

    public FxEqualizerParams(int order) {
        super(order, EffectType.EQ);
        int size = BAND_FREQUENCIES.length - 1;
        float[] initialGains = new float[size];
        for (int i = 0; i < size; i++) {
            initialGains[i] = 0.0f;
        }
        // The first gain starts at -40 and every other gain starts at 0.
        initialGains[0] = -40.0f;
        this.gains = initialGains;
    }

    public static final Creator<FxEqualizerParams> CREATOR = new Creator<FxEqualizerParams>() {
        @Override
        public FxEqualizerParams createFromParcel(Parcel source) {
            return new FxEqualizerParams(source);
        }

        @Override
        public FxEqualizerParams[] newArray(int size) {
            return new FxEqualizerParams[size];
        }
    };

    public FxEqualizerParams(Parcel source) {
        super(source);
        int size = BAND_FREQUENCIES.length - 1;
        float[] initialGains = new float[size];
        for (int i = 0; i < size; i++) {
            initialGains[i] = 0.0f;
        }
        initialGains[0] = -40.0f;
        this.gains = initialGains;
        // Read after the defaults are built, so a shorter saved array overwrites only the leading
        // gains and a longer one is cut to eight.
        float[] savedValues = source.createFloatArray();
        if (savedValues != null) {
            System.arraycopy(savedValues, 0, getValues(), 0, Math.min(savedValues.length, getValues().length));
        }
    }

    @Override
    public float[] getValues() {
        return gains;
    }

    @Override
    public void reset() {
        super.reset();
        // Puts the gains back to the defaults set by the constructor
        float[] values = getValues();
        for (int i = 0; i < values.length; i++) {
            values[i] = 0.0f;
        }
        values[0] = -40.0f;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(getValues());
    }

    public static final class Companion {
    }
}
