/*
 * Holds one user profile that Gson fills from JSON, Android passes between components as a
 * Parcelable, and callers read and change through the UserContract accessors. Every constructor
 * ends in the full-argument constructor; the mask-taking one swaps chosen arguments for defaults
 * first. writeToParcel and Creator.createFromParcel walk the fields in one fixed order, and each
 * nullable value is preceded by a presence flag, so the two must change together. The protected
 * Parcel constructor reuses Creator, which lets a subclass read its own fields after the User
 * block. equals, hashCode and toString cover the same leading subset of fields.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.Achievement;
import com.zenratra.battleme.v2.model.profile.UserSocialNetwork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

/**
 * Inherits from Feed, and equals and hashCode start from Feed's versions, so Feed's state also
 * decides equality. Serializable lets plain Java serialization carry it; the static CREATOR and
 * Companion are not part of that state.
 */
public class User extends Feed implements UserContract, Serializable {

    /**
     * Fixed userId values. RANDOM_USER_ID is 0, which is also the userId that the no-argument
     * constructor leaves in place.
     */
    public static final int SHARE_USER_ID = -3;
    public static final int TOURNAMENT_USER_ID = -4;
    public static final int RANDOM_USER_ID = 0;

    /**
     * Android's Parcel machinery finds this public static field by name to rebuild User objects.
     * The protected Parcel constructor also reads through it.
     */
    public static final Parcelable.Creator<User> CREATOR = new Creator();
    /**
     * The only instance of Companion, built through its marker constructor with a null marker.
     */
    public static final Companion Companion = new Companion(null);
    private int views;
    @SerializedName("signedUpVia")
    private String signUpMethod;
    @SerializedName("premium")
    private boolean isPremium;
    @SerializedName("bio")
    private String bio;
    @SerializedName("verified")
    private boolean isVerified;
    @SerializedName("achievements")
    private List<Achievement> achievements;
    /**
     * The JSON flag "emailVerified" is stored as isActivated and read back through isActivated().
     */
    @SerializedName("emailVerified")
    private boolean isActivated;
    @SerializedName("ban")
    private BanInfo banInfo;
    /**
     * Kept as the raw JSON string. Only the get_role and set_role accessors touch it directly.
     */
    @SerializedName("role")
    private String _role;
    @SerializedName("socialNetworks")
    private List<UserSocialNetwork> socialNetworks;
    @SerializedName("acceptInvites")
    private boolean isAcceptInvites;
    @SerializedName("online")
    private boolean isOnline;
    private Crew crew;
    private int followers;
    /**
     * A boxed Boolean, so it has three states: true, false and null for not known. The parcel
     * format and equals keep null apart from false, but isFollowed() folds null into false.
     */
    private Boolean followed;
    private int musicStyle;
    @SerializedName("ambassador")
    private boolean isAmbassador;
    /**
     * The JSON key "title" fills crewMemberTitle.
     */
    @SerializedName("title")
    private String crewMemberTitle;
    @SerializedName("reviews")
    private int reviews;
    private int playlistsCount;
    private String location;
    private String region;
    private int status;
    private int diamondsCount;
    private int userId;
    @SerializedName("bgImage")
    private String backgroundImageUrl;
    private String userName;
    private int trackCount;
    private int rank;
    private int respectPoints;
    private String track;
    private String email;
    private int deltaRespectPoints;
    private int battlesCount;
    private String displayName;
    private String userpic;
    /**
     * Meant to stay non-null. The constructor and setUid both reject null, and hashCode calls
     * getUid().hashCode() with no null guard.
     */
    private String uid;
    private int comments;
    private int money;
    private int followees;
    private Skin skin;
    /**
     * A long written with writeLong. It is one of the two values that createFromParcel reads
     * inside the final constructor call.
     */
    private long createdAt;
    private int wins;

    public User() {
        // mask0 = -1 has all 32 bits set and mask1 = 2047 has its low 11 bits set, so all 43
        // arguments take their defaults. uid becomes an empty string, which passes the non-null
        // check, and the rest become null, false or zero.
        this(null, null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null, false, null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null, 0L, 0, -1, 2047, null);
    }

    // region getters and setters
    @Override
    public boolean isVerified() {
        return isVerified;
    }

    @Override
    public void setVerified(boolean value) {
        isVerified = value;
    }

    @Override
    public BanInfo getBanInfo() {
        return banInfo;
    }

    @Override
    public void setBanInfo(BanInfo value) {
        banInfo = value;
    }

    @Override
    public void setWins(int value) {
        wins = value;
    }

    @Override
    public int getWins() {
        return wins;
    }

    @Override
    public void set_role(String value) {
        _role = value;
    }

    @Override
    public String get_role() {
        return _role;
    }

    @Override
    public String getCrewMemberTitle() {
        return crewMemberTitle;
    }

    @Override
    public void setCrewMemberTitle(String value) {
        crewMemberTitle = value;
    }

    @Override
    public Crew.Role getCrewRole() {
        // Forwards to the default method on UserContract, so the role logic lives there and not in
        // this class.
        return UserContract.super.getCrewRole();
    }

    @Override
    public void setCrewRole(Crew.Role value) {
        // Rejects null with an exception naming "value" before the interface default method runs.
        Intrinsics.checkNotNullParameter(value, "value");
        UserContract.super.setCrewRole(value);
    }

    @Override
    public void setRank(int value) {
        rank = value;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public void setDeltaRespectPoints(int value) {
        deltaRespectPoints = value;
    }

    @Override
    public int getDeltaRespectPoints() {
        return deltaRespectPoints;
    }

    @Override
    public void setAmbassador(boolean value) {
        isAmbassador = value;
    }

    @Override
    public boolean isAmbassador() {
        return isAmbassador;
    }

    @Override
    public void setDisplayName(String value) {
        displayName = value;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setUserpic(String value) {
        userpic = value;
    }

    @Override
    public String getUserpic() {
        return userpic;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String value) {
        // Fails fast on null so uid keeps its non-null rule, which hashCode and the parcel format
        // depend on.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        uid = value;
    }

    @Override
    public int getFollowers() {
        return followers;
    }

    @Override
    public void setFollowers(int value) {
        followers = value;
    }

    @Override
    public int getFollowees() {
        return followees;
    }

    @Override
    public void setFollowees(int value) {
        followees = value;
    }

    @Override
    public int getComments() {
        return comments;
    }

    @Override
    public void setComments(int value) {
        comments = value;
    }

    @Override
    public int getReviews() {
        return reviews;
    }

    @Override
    public void setReviews(int value) {
        reviews = value;
    }

    @Override
    public int getMusicStyle() {
        return musicStyle;
    }

    @Override
    public void setMusicStyle(int value) {
        musicStyle = value;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String value) {
        email = value;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String value) {
        userName = value;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int value) {
        status = value;
    }

    @Override
    public int getDiamondsCount() {
        return diamondsCount;
    }

    @Override
    public void setDiamondsCount(int value) {
        diamondsCount = value;
    }

    @Override
    public int getViews() {
        return views;
    }

    @Override
    public void setViews(int value) {
        views = value;
    }

    @Override
    public String getBio() {
        return bio;
    }

    @Override
    public void setBio(String value) {
        bio = value;
    }

    @Override
    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    @Override
    public void setBackgroundImageUrl(String value) {
        backgroundImageUrl = value;
    }

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setOnline(boolean value) {
        isOnline = value;
    }

    @Override
    public boolean isAcceptInvites() {
        return isAcceptInvites;
    }

    @Override
    public void setAcceptInvites(boolean value) {
        isAcceptInvites = value;
    }

    @Override
    public boolean isPremium() {
        return isPremium;
    }

    @Override
    public void setPremium(boolean value) {
        isPremium = value;
    }

    @Override
    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public void setActivated(boolean value) {
        isActivated = value;
    }

    @Override
    public int getRespectPoints() {
        return respectPoints;
    }

    @Override
    public void setRespectPoints(int value) {
        respectPoints = value;
    }

    @Override
    public int getPlaylistsCount() {
        return playlistsCount;
    }

    @Override
    public void setPlaylistsCount(int value) {
        playlistsCount = value;
    }

    @Override
    public List<UserSocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    @Override
    public void setSocialNetworks(List<UserSocialNetwork> value) {
        socialNetworks = value;
    }

    @Override
    public List<Achievement> getAchievements() {
        return achievements;
    }

    @Override
    public void setAchievements(List<Achievement> value) {
        achievements = value;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setLocation(String value) {
        location = value;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public void setRegion(String value) {
        region = value;
    }

    /**
     * Declared final, so a subclass cannot change how trackCount is stored.
     */
    public final void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    @Override
    public int getMoney() {
        return money;
    }

    @Override
    public void setMoney(int value) {
        money = value;
    }

    @Override
    public int getBattlesCount() {
        return battlesCount;
    }

    @Override
    public void setBattlesCount(int value) {
        battlesCount = value;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    @Override
    public void setUserId(int value) {
        userId = value;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns the raw tri-state value, null included. Use isFollowed() for a plain answer.
     */
    public final Boolean getFollowed() {
        return followed;
    }

    /**
     * Overloads setFollowed(boolean). A literal null resolves to this version and resets the state
     * to unknown.
     */
    public final void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public final int getTrackCount() {
        return trackCount;
    }

    public final String getSignUpMethod() {
        return signUpMethod;
    }

    public final void setSignUpMethod(String signUpMethod) {
        this.signUpMethod = signUpMethod;
    }

    @Override
    public Skin getSkin() {
        return skin;
    }

    @Override
    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    @Override
    public String getTrack() {
        return track;
    }

    @Override
    public void setTrack(String track) {
        this.track = track;
    }

    @Override
    public Crew getCrew() {
        return crew;
    }

    @Override
    public void setCrew(Crew crew) {
        this.crew = crew;
    }

    @Override
    public boolean isFollowed() {
        // Copies the field into a local before testing it, then unboxes. Null and false both give
        // false.
        Boolean followed = this.followed;
        if (followed != null) {
            return followed;
        }
        return false;
    }

    @Override
    public void setFollowed(boolean isFollowed) {
        // Always stores a non-null Boolean, so the state is never unknown after this call.
        followed = Boolean.valueOf(isFollowed);
    }
    // endregion

    public User(String uid, Boolean followed, int followers, int followees, int comments, Skin skin, boolean isPremium, boolean isVerified, boolean isActivated, boolean isOnline, List<UserSocialNetwork> socialNetworks, List<Achievement> achievements, int reviews, String bio, String backgroundImageUrl, Crew crew, String _role, String crewMemberTitle, boolean isAmbassador, BanInfo banInfo, int rank, int deltaRespectPoints, int playlistsCount, int diamondsCount, int userId, int status, String email, String userName, String track, String userpic, boolean isAcceptInvites, int respectPoints, int money, String displayName, int views, int battlesCount, int wins, int musicStyle, String location, String region, String signUpMethod, long createdAt, int trackCount) {
        // Throws if uid is null. A parcel that holds a null string for uid therefore fails inside
        // Creator.createFromParcel, not later in hashCode.
        Intrinsics.checkNotNullParameter(uid, "uid");
        this.uid = uid;
        this.followed = followed;
        this.followers = followers;
        this.followees = followees;
        this.comments = comments;
        this.skin = skin;
        this.isPremium = isPremium;
        this.isVerified = isVerified;
        this.isActivated = isActivated;
        this.isOnline = isOnline;
        // The lists and nested objects are stored by reference, not copied, so a caller who
        // changes the passed list also changes this user.
        this.socialNetworks = socialNetworks;
        this.achievements = achievements;
        this.reviews = reviews;
        this.bio = bio;
        this.backgroundImageUrl = backgroundImageUrl;
        this.crew = crew;
        this._role = _role;
        this.crewMemberTitle = crewMemberTitle;
        this.isAmbassador = isAmbassador;
        this.banInfo = banInfo;
        this.rank = rank;
        this.deltaRespectPoints = deltaRespectPoints;
        this.playlistsCount = playlistsCount;
        this.diamondsCount = diamondsCount;
        this.userId = userId;
        this.status = status;
        this.email = email;
        this.userName = userName;
        this.track = track;
        this.userpic = userpic;
        this.isAcceptInvites = isAcceptInvites;
        this.respectPoints = respectPoints;
        this.money = money;
        this.displayName = displayName;
        this.views = views;
        this.battlesCount = battlesCount;
        this.wins = wins;
        this.musicStyle = musicStyle;
        this.location = location;
        this.region = region;
        this.signUpMethod = signUpMethod;
        this.createdAt = createdAt;
        this.trackCount = trackCount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order below is the parcel format. createFromParcel reads the same values in
        // the same order, and a subclass appends its own fields after this method.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.uid);
        // A nullable Boolean costs up to two ints: a presence flag, then the value. Example: null
        // writes [0], true writes [1, 1] and false writes [1, 0].
        Boolean followed = this.followed;
        if (followed != null) {
            parcel.writeInt(1);
            parcel.writeInt(followed.booleanValue() ? 1 : 0);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.followers);
        parcel.writeInt(this.followees);
        parcel.writeInt(this.comments);
        // writeParcelable writes the class name with the object, so createFromParcel can read it
        // back with a class loader and a cast. A null skin is handled inside that call.
        parcel.writeParcelable(this.skin, flags);
        parcel.writeInt(this.isPremium ? 1 : 0);
        parcel.writeInt(this.isVerified ? 1 : 0);
        parcel.writeInt(this.isActivated ? 1 : 0);
        parcel.writeInt(this.isOnline ? 1 : 0);
        // Writing a presence flag before the size keeps a null list apart from an empty one.
        // Example: null writes [0], an empty list writes [1, 0], and two entries write [1, 2, e1,
        // e2].
        List<UserSocialNetwork> socialNetworks = this.socialNetworks;
        if (socialNetworks != null) {
            parcel.writeInt(1);
            parcel.writeInt(socialNetworks.size());
            for (UserSocialNetwork userSocialNetwork : socialNetworks) {
                parcel.writeParcelable(userSocialNetwork, flags);
            }
        } else {
            parcel.writeInt(0);
        }
        List<Achievement> achievements = this.achievements;
        if (achievements != null) {
            parcel.writeInt(1);
            parcel.writeInt(achievements.size());
            for (Achievement achievement : achievements) {
                // Writes each Achievement's own fields with flags 0 and no class name. The reader
                // must therefore call Achievement.CREATOR directly instead of readParcelable. A
                // null entry would throw here.
                achievement.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.reviews);
        parcel.writeString(this.bio);
        parcel.writeString(this.backgroundImageUrl);
        parcel.writeParcelable(this.crew, flags);
        parcel.writeString(this._role);
        parcel.writeString(this.crewMemberTitle);
        parcel.writeInt(this.isAmbassador ? 1 : 0);
        BanInfo banInfo = this.banInfo;
        // Same presence-flag scheme as followed. The BanInfo body is written inline, so
        // createFromParcel reads it with BanInfo.CREATOR.
        if (banInfo != null) {
            parcel.writeInt(1);
            banInfo.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.rank);
        parcel.writeInt(this.deltaRespectPoints);
        parcel.writeInt(this.playlistsCount);
        parcel.writeInt(this.diamondsCount);
        parcel.writeInt(this.userId);
        parcel.writeInt(this.status);
        parcel.writeString(this.email);
        parcel.writeString(this.userName);
        parcel.writeString(this.track);
        parcel.writeString(this.userpic);
        parcel.writeInt(this.isAcceptInvites ? 1 : 0);
        parcel.writeInt(this.respectPoints);
        parcel.writeInt(this.money);
        parcel.writeString(this.displayName);
        parcel.writeInt(this.views);
        parcel.writeInt(this.battlesCount);
        parcel.writeInt(this.wins);
        parcel.writeInt(this.musicStyle);
        parcel.writeString(this.location);
        parcel.writeString(this.region);
        parcel.writeString(this.signUpMethod);
        // The one long in the format. It must stay directly before trackCount, because
        // createFromParcel reads these two last and in this order.
        parcel.writeLong(this.createdAt);
        parcel.writeInt(this.trackCount);
    }

    // Each set bit in mask0/mask1 replaces the matching argument with its default value.
    public User(String uid, Boolean followed, int followers, int followees, int comments, Skin skin, boolean isPremium, boolean isVerified, boolean isActivated, boolean isOnline, List socialNetworks, List achievements, int reviews, String bio, String backgroundImageUrl, Crew crew, String _role, String crewMemberTitle, boolean isAmbassador, BanInfo banInfo, int rank, int deltaRespectPoints, int playlistsCount, int diamondsCount, int userId, int status, String email, String userName, String track, String userpic, boolean isAcceptInvites, int respectPoints, int money, String displayName, int views, int battlesCount, int wins, int musicStyle, String location, String region, String signUpMethod, long createdAt, int trackCount, int mask0, int mask1, DefaultConstructorMarker marker) {
        // Example: the no-argument constructor passes mask0 = -1 and mask1 = 2047, so every test
        // is true and all 43 values are defaults. Bit 31 of mask0 is Integer.MIN_VALUE, which
        // covers respectPoints, and mask1 starts again at bit 0 with money.
        this((mask0 & 1) != 0 ? "" : uid, (mask0 & 2) != 0 ? null : followed, (mask0 & 4) != 0 ? 0 : followers, (mask0 & 8) != 0 ? 0 : followees, (mask0 & 16) != 0 ? 0 : comments, (mask0 & 32) != 0 ? null : skin, (mask0 & 64) != 0 ? false : isPremium, (mask0 & 128) != 0 ? false : isVerified, (mask0 & 256) != 0 ? false : isActivated, (mask0 & 512) != 0 ? false : isOnline, (mask0 & 1024) != 0 ? null : socialNetworks, (mask0 & 2048) != 0 ? null : achievements, (mask0 & 4096) != 0 ? 0 : reviews, (mask0 & 8192) != 0 ? null : bio, (mask0 & 16384) != 0 ? null : backgroundImageUrl, (mask0 & 32768) != 0 ? null : crew, (mask0 & 65536) != 0 ? null : _role, (mask0 & 131072) != 0 ? null : crewMemberTitle, (mask0 & 262144) != 0 ? false : isAmbassador, (mask0 & 524288) != 0 ? null : banInfo, (mask0 & 1048576) != 0 ? 0 : rank, (mask0 & 2097152) != 0 ? 0 : deltaRespectPoints, (mask0 & 4194304) != 0 ? 0 : playlistsCount, (mask0 & 8388608) != 0 ? 0 : diamondsCount, (mask0 & 16777216) != 0 ? 0 : userId, (mask0 & 33554432) != 0 ? 0 : status, (67108864 & mask0) != 0 ? null : email, (134217728 & mask0) != 0 ? null : userName, (268435456 & mask0) != 0 ? null : track, (536870912 & mask0) != 0 ? null : userpic, (1073741824 & mask0) != 0 ? false : isAcceptInvites, (Integer.MIN_VALUE & mask0) != 0 ? 0 : respectPoints, (mask1 & 1) != 0 ? 0 : money, (mask1 & 2) != 0 ? null : displayName, (mask1 & 4) != 0 ? 0 : views, (mask1 & 8) != 0 ? 0 : battlesCount, (mask1 & 16) != 0 ? 0 : wins, (mask1 & 32) != 0 ? 0 : musicStyle, (mask1 & 64) != 0 ? null : location, (mask1 & 128) != 0 ? null : region, (mask1 & 256) != 0 ? null : signUpMethod, (mask1 & 512) != 0 ? 0L : createdAt, (mask1 & 1024) != 0 ? 0 : trackCount);
    }

    @Override
    public boolean equals(Object other) {
        // The identity check returns early. The type check then also handles null, because null is
        // not an instance of User.
        if (this == other) {
            return true;
        }
        if (!(other instanceof User)) {
            return false;
        }
        // Feed's equality must hold before any User field is compared.
        if (!super.equals(other)) {
            return false;
        }
        if (!Intrinsics.areEqual(getUid(), ((User) other).getUid())) {
            return false;
        }
        // Compares the raw followed field, not isFollowed(). One user with null and one with false
        // are therefore not equal, even though both report isFollowed() as false.
        if (!Intrinsics.areEqual(this.followed, ((User) other).followed) || getFollowers() != ((User) other).getFollowers() || getFollowees() != ((User) other).getFollowees() || getComments() != ((User) other).getComments() || !Intrinsics.areEqual(getSkin(), ((User) other).getSkin()) || isPremium() != ((User) other).isPremium()) {
            return false;
        }
        // Lists are compared with their own equals. That makes order and element equality count,
        // and it treats null as equal only to null.
        if (isVerified() != ((User) other).isVerified() || isActivated() != ((User) other).isActivated() || isOnline() != ((User) other).isOnline() || !Intrinsics.areEqual(getSocialNetworks(), ((User) other).getSocialNetworks()) || !Intrinsics.areEqual(getAchievements(), ((User) other).getAchievements()) || getReviews() != ((User) other).getReviews() || !Intrinsics.areEqual(getBio(), ((User) other).getBio()) || !Intrinsics.areEqual(getBackgroundImageUrl(), ((User) other).getBackgroundImageUrl()) || !Intrinsics.areEqual(getCrew(), ((User) other).getCrew()) || !Intrinsics.areEqual(get_role(), ((User) other).get_role()) || !Intrinsics.areEqual(getCrewMemberTitle(), ((User) other).getCrewMemberTitle()) || isAmbassador() != ((User) other).isAmbassador()) {
            return false;
        }
        // The fields from userId onward in constructor order, such as email, userName, money, wins
        // and createdAt, are not compared. Two users that differ only in those fields are equal.
        if (Intrinsics.areEqual(getBanInfo(), ((User) other).getBanInfo())) {
            return getRank() == ((User) other).getRank() && getDeltaRespectPoints() == ((User) other).getDeltaRespectPoints() && getPlaylistsCount() == ((User) other).getPlaylistsCount() && getDiamondsCount() == ((User) other).getDiamondsCount();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chain over exactly the fields equals compares, so equal
        // users hash the same. getUid() is not null-checked, because uid is kept non-null.
        int result = (((((((((super.hashCode() * 31) + getUid().hashCode()) * 31) + (this.followed == null ? 0 : this.followed.hashCode())) * 31) + getFollowers()) * 31) + getFollowees()) * 31) + getComments();
        Skin skin = getSkin();
        result = result * 31 + (skin != null ? skin.hashCode() : 0);
        // Boolean.hashCode gives 1231 for true and 1237 for false. Two users that differ only in
        // isPremium therefore get different hash values.
        result = result * 31 + Boolean.hashCode(isPremium());
        result = result * 31 + Boolean.hashCode(isVerified());
        result = result * 31 + Boolean.hashCode(isActivated());
        result = result * 31 + Boolean.hashCode(isOnline());
        // A null list adds 0, matching equals, where null equals only null.
        result = result * 31 + (getSocialNetworks() == null ? 0 : getSocialNetworks().hashCode());
        result = result * 31 + (getAchievements() == null ? 0 : getAchievements().hashCode());
        result = result * 31 + getReviews();
        result = result * 31 + (getBio() == null ? 0 : getBio().hashCode());
        result = result * 31 + (getBackgroundImageUrl() == null ? 0 : getBackgroundImageUrl().hashCode());
        result = result * 31 + (getCrew() == null ? 0 : getCrew().hashCode());
        result = result * 31 + (get_role() == null ? 0 : get_role().hashCode());
        result = result * 31 + (getCrewMemberTitle() == null ? 0 : getCrewMemberTitle().hashCode());
        result = result * 31 + Boolean.hashCode(isAmbassador());
        result = result * 31 + (getBanInfo() != null ? getBanInfo().hashCode() : 0);
        result = result * 31 + getRank();
        result = result * 31 + getDeltaRespectPoints();
        result = result * 31 + getPlaylistsCount();
        // The chain ends at diamondsCount, the last field equals compares. A new field added to
        // equals must be added here too.
        return result * 31 + getDiamondsCount();
    }

    @Override
    public String toString() {
        // Prints isFollowed(), so an unknown followed state shows as false. It lists the same
        // fields as equals and leaves out email, userName and the rest.
        return "User(uid='" + getUid() + "', isFollowed=" + isFollowed() + ", followers=" + getFollowers() + ", followees=" + getFollowees() + ", comments=" + getComments() + ", skin=" + getSkin() + ", isPremium=" + isPremium() + ", isVerified=" + isVerified() + ", isActivated=" + isActivated() + ", isOnline=" + isOnline() + ", socialNetworks=" + getSocialNetworks() + ", achievements=" + getAchievements() + ", reviews=" + getReviews() + ", bio=" + getBio() + ", backgroundImageUrl=" + getBackgroundImageUrl() + ", crew=" + getCrew() + ", _role=" + get_role() + ", crewMemberTitle=" + getCrewMemberTitle() + ", isAmbassador=" + isAmbassador() + ", banInfo=" + getBanInfo() + ", rank=" + getRank() + ", deltaRespectPoints=" + getDeltaRespectPoints() + ", playlistsCount=" + getPlaylistsCount() + ", diamondsCount=" + getDiamondsCount() + ")";
    }

    public User(int userId) {
        // mask0 = -2 has every bit set except bit 0, so the empty uid passed here is kept and
        // every other argument takes its default. mask1 = 2047 defaults the last 11.
        this("", null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null, false, null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null, 0L, 0, -2, 2047, null);
        // userId is set after the defaults are applied, so the userId passed in wins over the
        // default 0.
        setUserId(userId);
    }

    /**
     * For subclasses: reads the User fields in the order writeToParcel writes them, so a subclass
     * reads its own fields after this, as it writes them after super.writeToParcel.
     */
    protected User(Parcel in) {
        // Reads the whole User block into a temporary User through CREATOR, then copies its fields
        // into this object. The parcel is left positioned just after the User fields, where a
        // subclass's own fields begin.
        this(CREATOR.createFromParcel(in));
    }

    private User(User source) {
        // Copies by field, so the two objects share the same lists and nested objects. Feed's
        // fields are not passed along by this call.
        this(source.uid, source.followed, source.followers, source.followees, source.comments, source.skin, source.isPremium, source.isVerified, source.isActivated, source.isOnline, source.socialNetworks, source.achievements, source.reviews, source.bio, source.backgroundImageUrl, source.crew, source._role, source.crewMemberTitle, source.isAmbassador, source.banInfo, source.rank, source.deltaRespectPoints, source.playlistsCount, source.diamondsCount, source.userId, source.status, source.email, source.userName, source.track, source.userpic, source.isAcceptInvites, source.respectPoints, source.money, source.displayName, source.views, source.battlesCount, source.wins, source.musicStyle, source.location, source.region, source.signUpMethod, source.createdAt, source.trackCount);
    }

    /**
     * Turns a parcel back into a User by reading values in exactly the order writeToParcel writes
     * them. Any mismatch shifts every later read.
     */
    public static final class Creator implements Parcelable.Creator<User> {
        @Override
        public final User createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            String uid = in.readString();
            // Reads the presence flag first and reads the value only when the flag is set. For
            // example, [1, 0] gives false and [0] gives null.
            Boolean followed = in.readInt() != 0 ? Boolean.valueOf(in.readInt() != 0) : null;
            int followers = in.readInt();
            int followees = in.readInt();
            int comments = in.readInt();
            // Uses User's class loader to resolve the class name that writeParcelable stored. The
            // cast to Skin assumes the stored object is a Skin.
            Skin skin = (Skin) in.readParcelable(User.class.getClassLoader());
            boolean isPremium = in.readInt() != 0;
            boolean isVerified = in.readInt() != 0;
            boolean isActivated = in.readInt() != 0;
            boolean isOnline = in.readInt() != 0;
            ArrayList<UserSocialNetwork> socialNetworks = null;
            // A zero flag leaves the list null. Otherwise the size follows, and [1, 0] gives an
            // empty list rather than null.
            if (in.readInt() != 0) {
                int count = in.readInt();
                socialNetworks = new ArrayList<>(count);
                // Counts down from the size, reading one parceled entry per step. For example, a
                // size of 2 reads two entries and stops at 0.
                while (count != 0) {
                    socialNetworks.add((UserSocialNetwork) in.readParcelable(User.class.getClassLoader()));
                    count--;
                }
            }
            ArrayList<Achievement> achievements = null;
            if (in.readInt() != 0) {
                int count = in.readInt();
                achievements = new ArrayList<>(count);
                while (count != 0) {
                    // The entries were written inline without a class name, so they are read with
                    // Achievement.CREATOR and not readParcelable.
                    achievements.add(Achievement.CREATOR.createFromParcel(in));
                    count--;
                }
            }
            int reviews = in.readInt();
            String bio = in.readString();
            String backgroundImageUrl = in.readString();
            Crew crew = (Crew) in.readParcelable(User.class.getClassLoader());
            String role = in.readString();
            String crewMemberTitle = in.readString();
            boolean isAmbassador = in.readInt() != 0;
            // Reads the presence flag, then the inline BanInfo body only when the flag is set.
            BanInfo banInfo = in.readInt() != 0 ? BanInfo.CREATOR.createFromParcel(in) : null;
            int rank = in.readInt();
            int deltaRespectPoints = in.readInt();
            int playlistsCount = in.readInt();
            int diamondsCount = in.readInt();
            int userId = in.readInt();
            int status = in.readInt();
            String email = in.readString();
            String userName = in.readString();
            String track = in.readString();
            String userpic = in.readString();
            boolean isAcceptInvites = in.readInt() != 0;
            int respectPoints = in.readInt();
            int money = in.readInt();
            String displayName = in.readString();
            int views = in.readInt();
            int battlesCount = in.readInt();
            int wins = in.readInt();
            int musicStyle = in.readInt();
            String location = in.readString();
            String region = in.readString();
            String signUpMethod = in.readString();
            // Java evaluates arguments left to right, so in.readLong() runs before in.readInt().
            // That reads createdAt and then trackCount, in the order writeToParcel wrote them.
            return new User(uid, followed, followers, followees, comments, skin, isPremium, isVerified, isActivated, isOnline, socialNetworks, achievements, reviews, bio, backgroundImageUrl, crew, role, crewMemberTitle, isAmbassador, banInfo, rank, deltaRespectPoints, playlistsCount, diamondsCount, userId, status, email, userName, track, userpic, isAcceptInvites, respectPoints, money, displayName, views, battlesCount, wins, musicStyle, location, region, signUpMethod, in.readLong(), in.readInt());
        }

        @Override
        public final User[] newArray(int size) {
            // Android uses this when it needs an array of User from a parcel. The array comes back
            // filled with nulls.
            return new User[size];
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument only picks this overload, and its value is ignored. The CREATOR-side
         * field above passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
