/*
 * Holds the REVERB voice effect's single float value, which starts at 0.5 and is set back to 0.5
 * by reset. It is parcelled as the superclass fields followed by the one-value array, and the
 * Parcel constructor reads them back in that order.
 */
package com.zenratra.battleme.section.studio.model;

import android.os.Parcel;

public final class FxReverbParams extends FxVoiceParams {

    public final float[] values = {0.5f};

    public FxReverbParams(int order) {
        super(order, EffectType.REVERB);
    }

    public static final Creator<FxReverbParams> CREATOR = new Creator<FxReverbParams>() {
        @Override
        public FxReverbParams createFromParcel(Parcel source) {
            return new FxReverbParams(source);
        }

        @Override
        public FxReverbParams[] newArray(int size) {
            return new FxReverbParams[size];
        }
    };

    public FxReverbParams(Parcel source) {
        super(source);
        // Only the first saved value is copied; a null or empty saved array leaves the value at
        // 0.5.
        float[] savedValues = source.createFloatArray();
        if (savedValues != null) {
            System.arraycopy(savedValues, 0, getValues(), 0, Math.min(savedValues.length, getValues().length));
        }
    }

    @Override
    public float[] getValues() {
        return values;
    }

    @Override
    public void reset() {
        super.reset();

        // Goes through setValue, where the starting value is written straight into the field.
        setValue(0, 0.5f);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(getValues());
    }

    public static final class Companion {
    }
}
