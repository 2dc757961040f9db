/*
 * Declares the user model's accessors: account flags, counters, social links, crew membership,
 * skin, ban details and a raw role string. The crew role is stored only as that string through
 * get_role and set_role, and the two default methods convert between it and the Crew.Role enum so
 * implementers keep just the string.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.v2.model.profile.Achievement;
import com.zenratra.battleme.v2.model.profile.UserSocialNetwork;

import java.util.List;

public interface UserContract extends UidContract, AuthBaseModelContract {
    boolean isActivated();

    void setActivated(boolean activated);

    List<Achievement> getAchievements();

    void setAchievements(final List<Achievement> achievements);

    /**
     * Maps the stored string through getSafe; what an unknown or missing string yields is decided
     * there.
     */
    default Crew.Role getCrewRole() {
        return Crew.Role.Companion.getSafe(get_role());
    }

    /**
     * Stores the constant's name so getCrewRole can map it back; passing null throws
     * NullPointerException on name().
     */
    default void setCrewRole(Crew.Role value) {
        set_role(value.name());
    }

    boolean isVerified();

    void setVerified(boolean verified);

    boolean isAmbassador();

    void setAmbassador(boolean ambassador);

    boolean isOnline();

    void setOnline(boolean online);

    boolean isPremium();

    void setPremium(boolean premium);

    List<UserSocialNetwork> getSocialNetworks();

    void setSocialNetworks(final List<UserSocialNetwork> socialNetworks);

    int getFollowers();

    void setFollowers(final int followers);

    int getFollowees();

    void setFollowees(final int followees);

    boolean isFollowed();

    void setFollowed(final boolean followed);

    String getBio();

    void setBio(final String bio);

    int getRank();

    void setRank(final int rank);

    int getDeltaRespectPoints();

    void setDeltaRespectPoints(final int deltaRespectPoints);

    int getPlaylistsCount();

    void setPlaylistsCount(final int playlistsCount);

    int getComments();

    void setComments(final int comments);

    int getReviews();

    void setReviews(final int reviews);

    int getDiamondsCount();

    void setDiamondsCount(final int diamondsCount);

    String getCrewMemberTitle();

    void setCrewMemberTitle(final String crewMemberTitle);

    Crew getCrew();

    void setCrew(final Crew crew);

    String getBackgroundImageUrl();

    void setBackgroundImageUrl(final String backgroundImageUrl);

    Skin getSkin();

    void setSkin(final Skin skin);

    String get_role();

    void set_role(final String _role);

    BanInfo getBanInfo();

    void setBanInfo(final BanInfo banInfo);
}
