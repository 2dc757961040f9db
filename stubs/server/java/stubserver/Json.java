// Stand-in for the app's backend server (not the real one): how state is written as the JSON the
// app's models read (v2/model User, Track, Battle, Beat; field names as their Gson names).
// Times are epoch millis, as the app's Date deserializer expects.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Json {

    private Json() {
    }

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
        o.addProperty("location", u.location);
        o.addProperty("region", u.region);
        o.addProperty("signedUpVia", u.signedUpVia);
        o.addProperty("premium", u.premium);
        o.addProperty("verified", u.verified);
        o.addProperty("emailVerified", u.emailVerified);
        o.addProperty("online", false);
        o.addProperty("acceptInvites", true);
        o.addProperty("role", "user");
        o.addProperty("followers", s.followersOf(u.id).size());
        o.addProperty("followees", s.followeesOf(u.id).size());
        o.addProperty("trackCount", s.trackCount(u.id));
        o.addProperty("battlesCount", s.battleCount(u.id));
        o.addProperty("money", u.money);
        o.addProperty("createdAt", u.createdAt);
        o.add("achievements", new JsonArray());
        o.add("socialNetworks", new JsonArray());
        if (u.crewId != null) {
            JsonObject crew = new JsonObject();
            crew.addProperty("uid", "cr:" + u.crewId);
            crew.addProperty("name", s.crews.get(u.crewId));
            int members = 0;
            for (State.User m : s.users.values()) if (u.crewId.equals(m.crewId)) members++;
            crew.addProperty("members", members);
            o.add("crew", crew);
        }
        return o;
    }

    /** v2.model.Beat. */
    static JsonObject beat(State.Beat b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("free", b.free);
        JsonObject maker = new JsonObject();
        maker.addProperty("uid", "bm:" + b.beatMaker.toLowerCase().replace(' ', '_'));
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
        o.addProperty("commentCount", 0);
        o.addProperty("video", t.video);
        o.addProperty("favorite", false);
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
        o.addProperty("finished", b.finished);
        o.addProperty("feat", false);
        o.addProperty("favorite", false);
        o.addProperty("commentCount", 0);
        o.addProperty("createdAt", b.createdAt);
        o.addProperty("shareUrl", baseUrl + "share/ba" + b.id);
        return o;
    }
}
