/*
 * A concrete Feed with no fields of its own, made parcelable by delegating all reading and writing
 * to Feed. CREATOR rebuilds instances through the Parcel constructor, and writeToParcel only calls
 * Feed's version. As a result, the two sides stay in step exactly as far as Feed's own read and
 * write orders match.
 */
package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FeedImpl extends Feed {

    public static final Companion Companion = new Companion(null);

    /**
     * Android finds this static CREATOR field by name when unparceling a FeedImpl.
     */
    public static final Parcelable.Creator<FeedImpl> CREATOR = new Parcelable.Creator<FeedImpl>() {
        @Override
        public FeedImpl createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new FeedImpl(source);
        }

        @Override
        public FeedImpl[] newArray(int size) {
            return new FeedImpl[size];
        }
    };

    public FeedImpl() {
    }

    public FeedImpl(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
