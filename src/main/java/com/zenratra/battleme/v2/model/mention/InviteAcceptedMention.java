package com.zenratra.battleme.v2.model.mention;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds no fields, so its parcel layout is identical to BattleStatusMention; its own CREATOR keeps
 * the class across the parcel.
 */
public final class InviteAcceptedMention extends BattleStatusMention {
    public static final Parcelable.Creator<InviteAcceptedMention> CREATOR = new Parcelable.Creator<InviteAcceptedMention>() {
        @Override
        public InviteAcceptedMention createFromParcel(Parcel parcel) {
            return new InviteAcceptedMention(parcel);
        }

        @Override
        public InviteAcceptedMention[] newArray(int i) {
            return new InviteAcceptedMention[i];
        }
    };

    public InviteAcceptedMention() {
    }

    public InviteAcceptedMention(Parcel parcel) {
        super(parcel);
    }
}
