/*
 * Feed entry for an invite's status, holding the Invite and the related User, with Parcelable
 * support for passing it between Android components. The parcel holds the Feed fields, then the
 * invite, then the user.
 */
package com.zenratra.battleme.v2.model.mention;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class InviteStatusMention extends Feed {
    public static final Parcelable.Creator<InviteStatusMention> CREATOR = new Parcelable.Creator<InviteStatusMention>() {
        @Override
        public InviteStatusMention createFromParcel(Parcel source) {
            return new InviteStatusMention(source);
        }

        @Override
        public InviteStatusMention[] newArray(int i) {
            return new InviteStatusMention[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    private Invite invite;
    private User user;

    public InviteStatusMention() {
    }

    public InviteStatusMention(Parcel parcel) {
        super(parcel);
        // The invite is read before the user because writeToParcel writes them in that order;
        // swapping either side would hand a User to the Invite cast.
        this.invite = (Invite) parcel.readParcelable(Invite.class.getClassLoader());
        this.user = (User) parcel.readParcelable(User.class.getClassLoader());
    }

    public final Invite getInvite() {
        return this.invite;
    }

    public final User getUser() {
        return this.user;
    }

    public final void setInvite(Invite invite) {
        this.invite = invite;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Keep this order in step with the parcel constructor, and add any new field on both sides
        // at the same position.
        parcel.writeParcelable(this.invite, i);
        parcel.writeParcelable(this.user, i);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
