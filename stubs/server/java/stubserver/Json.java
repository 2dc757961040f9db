// Stand-in for the app's backend server (not the real one): how state is written as the JSON the
// app's models read (v2/model User, Track, Battle, Beat, Invite, Photo, Crew, HashTag and
// comment/Comment; field names as their Gson names).
// Times are epoch millis, as the app's Date deserializer expects.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Locale;

final class Json {

    private Json() {
    }

    static final long BATTLE_DURATION_MS = 3L * 24 * 3600 * 1000;

    /** v2.model.User. Email only for the user themself; "followed" only for another signed-in viewer. */
    static JsonObject user(State s, State.User u, State.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "u:" + u.id);
        o.addProperty("ts", u.createdAt);
        o.addProperty("userId", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("displayName", u.displayName);
        if (viewer != null && viewer.id == u.id) o.addProperty("email", u.email);
        else if (viewer != null) o.addProperty("followed", s.isFollowing(viewer.id, u.id));
        o.addProperty("bio", u.bio);
        o.addProperty("userpic", u.userpic);
        o.addProperty("bgImage", u.backgroundImageUrl);
        o.addProperty("location", u.location);
        o.addProperty("region", u.region);
        o.addProperty("signedUpVia", u.signedUpVia);
        o.addProperty("premium", u.premium);
        o.addProperty("verified", u.verified);
        o.addProperty("emailVerified", u.emailVerified);
        o.addProperty("online", false);
        o.addProperty("acceptInvites", true);
        o.addProperty("role", s.moderators.contains(u.id) ? "moderator" : "user");
        o.addProperty("followers", s.followersOf(u.id).size());
        o.addProperty("followees", s.followeesOf(u.id).size());
        o.addProperty("trackCount", s.trackCount(u.id));
        o.addProperty("battlesCount", s.battleCount(u.id));
        o.addProperty("money", u.money);
        o.addProperty("createdAt", u.createdAt);
        o.add("achievements", new JsonArray());
        o.add("socialNetworks", new JsonArray());
        if (u.crewId != null) o.add("crew", crew(s, u.crewId, 0));
        return o;
    }

    /** A beat maker's uid, from the name the beat gives. */
    static String makerUid(State.Beat b) {
        return "bm:" + b.beatMaker.toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    /** v2.model.Beat. */
    static JsonObject beat(State.Beat b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("free", b.free);
        o.addProperty("playCount", b.playCount);
        o.addProperty("micCount", b.micCount);
        JsonObject maker = new JsonObject();
        maker.addProperty("uid", makerUid(b));
        maker.addProperty("itemType", "BEATMAKER_PROFILE");
        maker.addProperty("name", b.beatMaker);
        o.add("beatmaker", maker);
        return o;
    }

    /** v2.model.Track; orderId is the feed's "id" (null outside a feed). */
    static JsonObject track(State s, State.Track t, State.User viewer, String orderId, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "tr:" + t.id);
        if (orderId != null) o.addProperty("id", orderId);
        o.addProperty("ts", t.createdAt);
        o.addProperty("trackId", t.id);
        o.addProperty("name", t.name);
        o.add("user", user(s, s.users.get(t.userId), viewer));
        o.addProperty("url", baseUrl + "media/tr" + t.id + (t.video ? ".mp4" : ".mp3"));
        o.addProperty("shareUrl", baseUrl + "share/tr" + t.id);
        o.addProperty("playbackCount", t.plays);
        o.addProperty("voteCount", t.voters.size());
        o.addProperty("voted", viewer != null && t.voters.contains(viewer.id));
        o.addProperty("createdAt", t.createdAt);
        if (t.battleId != null) o.addProperty("battleId", t.battleId);
        o.addProperty("commentCount", s.commentsOn("tr:" + t.id).size());
        o.addProperty("video", t.video);
        o.addProperty("favorite", isFavorite(s, viewer, "tr:" + t.id));
        if (t.comment != null) o.addProperty("comment", t.comment);
        o.addProperty("pinned", t.pinned);
        State.Beat beat = s.beats.get(t.beatId);
        if (beat != null) o.add("beat", beat(beat));
        return o;
    }

    /** v2.model.Battle. */
    static JsonObject battle(State s, State.Battle b, State.User viewer, String orderId, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "ba:" + b.id);
        if (orderId != null) o.addProperty("id", orderId);
        o.addProperty("ts", b.createdAt);
        o.addProperty("battleId", b.id);
        JsonArray tracks = new JsonArray();
        int votes = 0, plays = 0;
        boolean voted = false, video = false;
        for (int id : b.trackIds) {
            State.Track t = s.tracks.get(id);
            tracks.add(track(s, t, viewer, null, baseUrl));
            votes += t.voters.size();
            plays += t.plays;
            voted |= viewer != null && t.voters.contains(viewer.id);
            video |= t.video;
        }
        o.add("tracks", tracks);
        o.addProperty("voteCount", votes);
        o.addProperty("playbackCount", plays);
        o.addProperty("voted", voted);
        o.addProperty("video", video);
        o.addProperty("round", 1);
        // Voting ends BATTLE_DURATION_MS after the battle starts; the track with more votes wins.
        long finishedAt = b.createdAt + BATTLE_DURATION_MS;
        boolean finished = b.finished || s.now() >= finishedAt;
        o.addProperty("finished", finished);
        if (finished) {
            o.addProperty("finishedAt", finishedAt);
            int first = s.tracks.get(b.trackIds.get(0)).voters.size(), second = s.tracks.get(b.trackIds.get(1)).voters.size();
            o.addProperty("winner", first > second ? 1 : second > first ? 2 : 0);
        }
        o.addProperty("feat", b.feat);
        o.addProperty("favorite", isFavorite(s, viewer, "ba:" + b.id));
        o.addProperty("commentCount", s.commentsOn("ba:" + b.id).size());
        o.addProperty("createdAt", b.createdAt);
        o.addProperty("shareUrl", baseUrl + "share/ba" + b.id);
        return o;
    }

    static boolean isFavorite(State s, State.User viewer, String uid) {
        return viewer != null && s.favorites.getOrDefault(viewer.id, java.util.Set.of()).contains(uid);
    }

    /** A track or battle by its uid ("tr:<id>", "ba:<id>"), or null. */
    static JsonObject feedItem(State s, String uid, State.User viewer, String baseUrl) {
        String[] p = uid.split(":");
        if (p.length < 2) return null;
        int id;
        try {
            id = Integer.parseInt(p[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (p[0].equals("tr") && s.tracks.containsKey(id)) return track(s, s.tracks.get(id), viewer, null, baseUrl);
        if (p[0].equals("ba") && s.battles.containsKey(id)) return battle(s, s.battles.get(id), viewer, null, baseUrl);
        if (p[0].equals("ph") && s.photos.containsKey(id)) return photo(s, s.photos.get(id), viewer, null, baseUrl);
        return null;
    }

    /** v2.model.Invite: the inviter's track, and the user it is addressed to (if any). */
    static JsonObject invite(State s, State.Invite i, State.User viewer, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "in:" + i.id);
        o.addProperty("ts", i.createdAt);
        o.addProperty("inviteId", i.id);
        o.add("track", track(s, s.tracks.get(i.trackId), viewer, null, baseUrl));
        o.addProperty("promoCode", i.promoCode);
        o.addProperty("createdAt", i.createdAt);
        if (i.targetUserId != null) o.add("targetUser", user(s, s.users.get(i.targetUserId), viewer));
        o.addProperty("shareUrl", baseUrl + "share/in" + i.id);
        o.addProperty("feat", i.feat);
        o.addProperty("blind", i.blind);
        return o;
    }

    /** v2.model.Photo; orderId is the list's "id". */
    static JsonObject photo(State s, State.Photo p, State.User viewer, String orderId, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "ph:" + p.id);
        if (orderId != null) o.addProperty("id", orderId);
        o.addProperty("ts", p.createdAt);
        o.add("user", user(s, s.users.get(p.userId), viewer));
        o.addProperty("img", baseUrl + "media/ph" + p.id + ".jpg");
        o.addProperty("comment", p.comment);
        o.addProperty("voteCount", p.voters.size());
        o.addProperty("voted", viewer != null && p.voters.contains(viewer.id));
        o.addProperty("commentCount", s.commentsOn("ph:" + p.id).size());
        return o;
    }

    /** v2.model.comment.Comment (the comment lists). */
    static JsonObject comment(State s, State.Comment c, State.User viewer) {
        String uid = "cm:" + c.id;
        int contentOwner = s.ownerOf(rootOf(s, c));
        boolean viewerOwnsContent = viewer != null && viewer.id == contentOwner;
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("createdAt", c.createdAt);
        o.addProperty("writtenByContentOwner", c.userId == contentOwner);
        o.addProperty("replyCount", s.commentsOn(uid).size());
        o.addProperty("voteCount", 0);
        o.addProperty("text", c.text);
        o.add("user", user(s, s.users.get(c.userId), viewer));
        o.addProperty("voted", false);
        if (c.editedAt > 0) o.addProperty("editedAt", c.editedAt);
        o.addProperty("spam", !c.spamBy.isEmpty());
        o.addProperty("markedByMeAsSpam", viewer != null && c.spamBy.contains(viewer.id));
        o.addProperty("canDelete", viewer != null && (viewer.id == c.userId || viewerOwnsContent));
        o.addProperty("parentUid", c.parentUid);
        o.addProperty("canPin", viewerOwnsContent && !c.parentUid.startsWith("cm:"));
        o.addProperty("pinned", c.pinned);
        o.add("commentLikedRepliedByContentOwners", new JsonArray());
        return o;
    }

    /**
     * A comment as a Feed item (mentions): the app's FeedDeserializer reads a "cm:" uid as
     * v2.model.comment.Comment, so this is that shape plus the Feed's "id" (orderId) and "ts".
     */
    static JsonObject feedComment(State s, State.Comment c, State.User viewer) {
        JsonObject o = comment(s, c, viewer);
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("ts", c.createdAt);
        return o;
    }

    /** The uid of the track, battle or photo that a comment (or the comment it replies to) is on. */
    static String rootOf(State s, State.Comment c) {
        State.Comment at = c;
        for (int depth = 0; at.parentUid.startsWith("cm:") && depth < 100; depth++) {
            State.Comment parent = s.comments.get(Integer.parseInt(at.parentUid.substring(3)));
            if (parent == null) break;
            at = parent;
        }
        return at.parentUid;
    }

    /** v2.model.Crew (also TopCrewOld, with its rank). */
    static JsonObject crew(State s, int crewId, int rank) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "cr:" + crewId);
        o.addProperty("name", s.crews.get(crewId));
        int members = 0;
        for (State.User m : s.users.values()) if (Integer.valueOf(crewId).equals(m.crewId)) members++;
        o.addProperty("members", members);
        o.addProperty("maxMembers", 50);
        if (rank > 0) o.addProperty("rank", rank);
        return o;
    }

    /** v2.model.HashTag. */
    static JsonObject hashTag(String name, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("allTimeContentCount", count);
        return o;
    }
}
