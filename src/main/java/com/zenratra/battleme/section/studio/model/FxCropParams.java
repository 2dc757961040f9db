/*
 * Holds the parameters of the crop voice effect, built from an order or restored from a Parcel
 * through CREATOR. It carries no float values, so getValues returns an empty array.
 */
package com.zenratra.battleme.section.studio.model;

import android.os.Parcel;

public final class FxCropParams extends FxVoiceParams {

    public final float[] values = new float[0];

    public FxCropParams(int order) {
        super(order, EffectType.CROP);
    }

    public static final Creator<FxCropParams> CREATOR = new Creator<FxCropParams>() {
        @Override
        public FxCropParams createFromParcel(Parcel source) {
            return new FxCropParams(source);
        }

        @Override
        public FxCropParams[] newArray(int size) {
            return new FxCropParams[size];
        }
    };

    /**
     * Reads nothing beyond the superclass fields, since writeToParcel is not overridden here
     * either.
     */
    public FxCropParams(Parcel source) {
        super(source);
    }

    @Override
    public float[] getValues() {
        return values;
    }

    public static final class Companion {
    }
}
