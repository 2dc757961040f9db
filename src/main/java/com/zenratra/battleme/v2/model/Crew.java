/*
 * Crew holds a crew's display data, counters, role and chat ids on top of the inherited Feed uid,
 * and moves them through JSON, Android Parcels and value comparison. The SerializedName annotation
 * maps the JSON key "role" to a raw string field, which becomes a Role constant only when read.
 * writeToParcel and the Parcel constructor must list the same values in the same order, since a
 * Parcel carries no field names; CREATOR wraps that constructor. equals, hashCode and both Parcel
 * methods walk the uid and every field, so a new field needs adding to each of them.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.Achievement;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public class Crew extends Feed
{
    public static final Companion Companion = new Companion(null);
    private String name;
    private String icon;
    private String bgImage;
    private String description;
    /**
     * Raw role name as received, kept as a string so any value, including null or one no constant
     * matches, is stored without failing; getRole converts it on each read and setRole writes a
     * constant's name back.
     */
    @SerializedName("role")
    private String _role;
    private String chatUid;
    /**
     * May be null; equals, hashCode and the Parcel methods all accept a null list.
     */
    private List<Achievement> achievements;
    private int members;
    private int maxMembers;
    private int joinRequests;
    private int visits;
    private int power;
    private String firebaseChatId;

    /**
     * Role a crew member can hold, each with an optional drawable and string resource id; only
     * MEMBER, ADMIN and OWNER carry resources.
     */
    public enum Role {
        /**
         * The mask 3 sets both low bits, so the delegating constructor passes null for both
         * resource ids.
         */
        JOIN_REQUEST_SENT(null, null, 3, null),
        MEMBER(Integer.valueOf(R.drawable.ic_crew_member_member), Integer.valueOf(R.string.crew_member_role_member)),
        ADMIN(Integer.valueOf(R.drawable.ic_crew_member_admin), Integer.valueOf(R.string.crew_member_role_admin)),
        OWNER(Integer.valueOf(R.drawable.ic_crew_member_creator), Integer.valueOf(R.string.crew_member_role_creator)),
        NOT_MEMBER(null, null, 3, null),
        UNKNOWN(null, null, 3, null);

        public static final Companion Companion = new Companion(null);
        private final Integer drawableResId;
        private final Integer titleResId;

        Role(Integer drawableResId, Integer titleResId) {
            this.drawableResId = drawableResId;
            this.titleResId = titleResId;
        }

        // Bits 1 and 2 of the mask mark the arguments that fall back to null
        Role(Integer num, Integer num2, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? null : num, (i & 2) != 0 ? null : num2);
        }

        public final Integer getDrawableResId() {
            return this.drawableResId;
        }

        public final Integer getTitleResId() {
            return this.titleResId;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Finds the constant whose name() equals the given string by a linear scan over
             * values(); the match is case-sensitive, so "ADMIN" gives ADMIN while "admin", null or
             * any other string gives UNKNOWN.
             */
            public final Role getSafe(String name) {
                Role role;
                Role[] values = values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        // Reaching the end leaves role null, which the return below replaces with
                        // UNKNOWN.
                        role = null;
                        break;
                    }
                    role = values[i];
                    if (Intrinsics.areEqual(role.name(), name)) {
                        break;
                    }
                    i++;
                }
                Role found = role;
                return found != null ? found : Role.UNKNOWN;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public Crew() {
    }

    /**
     * A null uid is stored as an empty string, keeping the uid non-null for hashCode, which calls
     * getUid().hashCode() without a null check.
     */
    public Crew(String uid) {
        this();
        setUid(uid == null ? "" : uid);
    }

    public final List<Achievement> getAchievements() {
        return this.achievements;
    }

    public final String getBgImage() {
        return this.bgImage;
    }

    public final String getChatUid() {
        return this.chatUid;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getFirebaseChatId() {
        return this.firebaseChatId;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final int getJoinRequests() {
        return this.joinRequests;
    }

    public final int getMaxMembers() {
        return this.maxMembers;
    }

    public final int getMembers() {
        return this.members;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPower() {
        return this.power;
    }

    /**
     * Derived on every call from the raw string, never cached; a stored "OWNER" returns OWNER, and
     * an unrecognised value returns UNKNOWN rather than null.
     */
    public final Role getRole() {
        return Role.Companion.getSafe(this._role);
    }

    public final int getVisits() {
        return this.visits;
    }

    public final void setAchievements(List<Achievement> list) {
        this.achievements = list;
    }

    public final void setBgImage(String str) {
        this.bgImage = str;
    }

    public final void setChatUid(String str) {
        this.chatUid = str;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final void setFirebaseChatId(String str) {
        this.firebaseChatId = str;
    }

    public final void setIcon(String str) {
        this.icon = str;
    }

    public final void setJoinRequests(int i) {
        this.joinRequests = i;
    }

    public final void setMaxMembers(int i) {
        this.maxMembers = i;
    }

    public final void setMembers(int i) {
        this.members = i;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setPower(int i) {
        this.power = i;
    }

    /**
     * Stores the constant's name, so a later getRole returns the same constant; a null value fails
     * the parameter check and throws before anything is stored.
     */
    public final void setRole(Role value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this._role = value.name();
    }

    public final void setVisits(int i) {
        this.visits = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Crew)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!Intrinsics.areEqual(getUid(), ((Crew) obj).getUid())) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, ((Crew) obj).name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, ((Crew) obj).icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bgImage, ((Crew) obj).bgImage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, ((Crew) obj).description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this._role, ((Crew) obj)._role)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chatUid, ((Crew) obj).chatUid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.achievements, ((Crew) obj).achievements)) {
            return false;
        }
        if (this.members != ((Crew) obj).members) {
            return false;
        }
        if (this.maxMembers != ((Crew) obj).maxMembers) {
            return false;
        }
        if (this.joinRequests != ((Crew) obj).joinRequests) {
            return false;
        }
        if (this.visits != ((Crew) obj).visits) {
            return false;
        }
        if (this.power != ((Crew) obj).power) {
            return false;
        }
        return Intrinsics.areEqual(this.firebaseChatId, ((Crew) obj).firebaseChatId);
    }

    @Override
    public int hashCode() {
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        int i6;
        int i7;
        int i8;
        int hashCode = (super.hashCode() * 31) + getUid().hashCode();
        String str = this.name;
        if (str != null) {
            i = str.hashCode();
        } else {
            i = 0;
        }
        int i12 = (hashCode * 31) + i;
        String str2 = this.icon;
        if (str2 != null) {
            i2 = str2.hashCode();
        } else {
            i2 = 0;
        }
        int i13 = (i12 * 31) + i2;
        String str3 = this.bgImage;
        if (str3 != null) {
            i3 = str3.hashCode();
        } else {
            i3 = 0;
        }
        int i14 = (i13 * 31) + i3;
        String str4 = this.description;
        if (str4 != null) {
            i4 = str4.hashCode();
        } else {
            i4 = 0;
        }
        int i15 = (i14 * 31) + i4;
        String str5 = this._role;
        if (str5 != null) {
            i5 = str5.hashCode();
        } else {
            i5 = 0;
        }
        int i16 = (i15 * 31) + i5;
        String str6 = this.chatUid;
        if (str6 != null) {
            i6 = str6.hashCode();
        } else {
            i6 = 0;
        }
        int i17 = (i16 * 31) + i6;
        List<Achievement> list = this.achievements;
        if (list != null) {
            i7 = list.hashCode();
        } else {
            i7 = 0;
        }
        // The int counters are added as they are, each followed by the next multiply by 31.
        int i18 = ((i17 * 31) + i7) * 31;
        int i19 = this.members;
        int i20 = (i18 + i19) * 31;
        int i21 = this.maxMembers;
        int i22 = (i20 + i21) * 31;
        int i23 = this.joinRequests;
        int i24 = (i22 + i23) * 31;
        int i25 = this.visits;
        int i26 = (i24 + i25) * 31;
        int i27 = this.power;
        int i28 = (i26 + i27) * 31;
        String str7 = this.firebaseChatId;
        if (str7 != null) {
            i8 = str7.hashCode();
        } else {
            i8 = 0;
        }
        return i28 + i8;
    }

    @Override
    public String toString() {
        return "Crew(name=" + this.name + ", icon=" + this.icon + ", bgImage=" + this.bgImage + ", description=" + this.description + ", _role=" + this._role + ", chatUid=" + this.chatUid + ", achievements=" + this.achievements + ", members=" + this.members + ", maxMembers=" + this.maxMembers + ", joinRequests=" + this.joinRequests + ", visits=" + this.visits + ", power=" + this.power + ", firebaseChatId=" + this.firebaseChatId + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(getUid());
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.bgImage);
        dest.writeString(this.description);
        dest.writeString(this._role);
        dest.writeString(this.chatUid);
        // writeList marks a null list so the reading side gets null back.
        dest.writeList(this.achievements);
        dest.writeInt(this.members);
        dest.writeInt(this.maxMembers);
        dest.writeInt(this.joinRequests);
        dest.writeInt(this.visits);
        dest.writeInt(this.power);
        dest.writeString(this.firebaseChatId);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; a null uid becomes an empty
     * string, matching the String constructor.
     */
    public Crew(Parcel source) {
        this();
        String str;
        Intrinsics.checkNotNullParameter(source, "source");
        String readString = source.readString();
        if (readString == null) {
            str = "";
        } else {
            str = readString;
        }
        setUid(str);
        this.name = source.readString();
        this.icon = source.readString();
        this.bgImage = source.readString();
        this.description = source.readString();
        this._role = source.readString();
        this.chatUid = source.readString();
        // Achievement's class loader lets the parcel rebuild Achievement elements inside the list.
        ArrayList readArrayList = source.readArrayList(Achievement.class.getClassLoader());
        // Keeps the list, or null when the parcel held no list.
        this.achievements = !(readArrayList instanceof List) ? null : readArrayList;
        this.members = source.readInt();
        this.maxMembers = source.readInt();
        this.joinRequests = source.readInt();
        this.visits = source.readInt();
        this.power = source.readInt();
        this.firebaseChatId = source.readString();
    }

    /**
     * Parcelable factory that rebuilds a Crew through the Parcel constructor and allocates arrays
     * of the requested size.
     */
    public static final Parcelable.Creator<Crew> CREATOR = new Parcelable.Creator<Crew>() {
        @Override
        public Crew createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new Crew(source);
        }

        @Override
        public Crew[] newArray(int size) {
            return new Crew[size];
        }
    };
}
