/*
 * Collects one feed fetch: separate lists of battles, invites, news, photos, tracks and users, a
 * list of string ids and a count of new feed entries. Each getter for a wildcard field casts it to
 * a plain list of the element type, so callers get List<Battle> rather than List<? extends
 * Battle>.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.News;

import java.util.List;

public final class GetFeedsResponse {

    /**
     * The wildcard type lets setBattles take a list of any Battle subtype; the getter returns that
     * same list under the wider type.
     */
    private List<? extends Battle> battles;

    /**
     * Plain strings, not declared with a wildcard like the model lists, so getIds needs no cast.
     */
    private List<String> ids;

    private List<Invite> invites;

    /**
     * Plain long that reads as 0 until it is set or filled from JSON.
     */
    private long newFeedCount;

    private List<News> news;

    private List<? extends Photo> photos;

    private List<? extends Track> tracks;

    private List<? extends User> users;

    public final List<Battle> getBattles() {
        return (List) this.battles;
    }

    public final List<String> getIds() {
        return this.ids;
    }

    public final List<Invite> getInvites() {
        return this.invites;
    }

    public final long getNewFeedCount() {
        return this.newFeedCount;
    }

    public final List<News> getNews() {
        return this.news;
    }

    public final List<Photo> getPhotos() {
        return (List) this.photos;
    }

    public final List<Track> getTracks() {
        return (List) this.tracks;
    }

    public final List<User> getUsers() {
        return (List) this.users;
    }

    public final void setBattles(List<? extends Battle> list) {
        this.battles = list;
    }

    public final void setIds(List<String> list) {
        this.ids = list;
    }

    public final void setInvites(List<Invite> list) {
        this.invites = list;
    }

    public final void setNewFeedCount(long newFeedCount) {
        this.newFeedCount = newFeedCount;
    }

    public final void setNews(List<News> list) {
        this.news = list;
    }

    public final void setPhotos(List<? extends Photo> list) {
        this.photos = list;
    }

    public final void setTracks(List<? extends Track> list) {
        this.tracks = list;
    }

    public final void setUsers(List<? extends User> list) {
        this.users = list;
    }
}
