/*
 * Declares read and write access to a user's profile data as paired getters and setters, with no
 * behavior of its own. Names, email, location, region, track and userpic are strings. Id, counters
 * and codes such as wins, money, status and music style are ints, and invite acceptance is a
 * single boolean.
 */
package com.zenratra.battleme.v2.model;

public interface AuthBaseModelContract {
    String getDisplayName();

    void setDisplayName(String displayName);

    String getTrack();

    void setTrack(String track);

    String getUserpic();

    void setUserpic(String userpic);

    String getUserName();

    void setUserName(String userName);

    int getUserId();

    void setUserId(int userId);

    String getEmail();

    void setEmail(String email);

    String getLocation();

    void setLocation(String location);

    int getMusicStyle();

    void setMusicStyle(int musicStyle);

    int getStatus();

    void setStatus(int status);

    int getWins();

    void setWins(int wins);

    int getBattlesCount();

    void setBattlesCount(int battlesCount);

    int getRespectPoints();

    void setRespectPoints(int respectPoints);

    int getViews();

    void setViews(int views);

    int getMoney();

    void setMoney(int money);

    String getRegion();

    void setRegion(String region);

    boolean isAcceptInvites();

    void setAcceptInvites(boolean acceptInvites);
}
