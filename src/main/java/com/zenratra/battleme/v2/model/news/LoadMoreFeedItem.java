/*
 * A Feed subclass with no fields of its own, so its type is the only thing that sets it apart from
 * other feed entries. It is parcelable purely through Feed's fields.
 */
package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoadMoreFeedItem extends Feed {

    public static final Companion Companion = new Companion(null);

    /**
     * Unparceling goes through Feed's Parcel constructor. There is no writeToParcel override, so
     * the inherited Feed version writes the same fields that are read back here.
     */
    public static final Parcelable.Creator<LoadMoreFeedItem> CREATOR = new Parcelable.Creator<LoadMoreFeedItem>() {
        @Override
        public LoadMoreFeedItem createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new LoadMoreFeedItem(source);
        }

        @Override
        public LoadMoreFeedItem[] newArray(int size) {
            return new LoadMoreFeedItem[size];
        }
    };

    public LoadMoreFeedItem() {
    }

    public LoadMoreFeedItem(Parcel source) {
        super(source);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
