// Stand-in for the app's backend server (not the real one): judge (expert) sessions. Each user
// owns a ticket or farms the next one: a session spends the ticket, and the next one is ready
// FARMING_MS later (a ticket bought with benjis, ShopRoutes, ends the farming). A session runs
// SESSION_MS from its start, until its owner ends it (DELETE) or its time is over. While it runs,
// the judge gets the tracks of others that they have not judged yet, and each judgement (marks and
// comment) is kept: a comment's text is posted on the track (CommentRoutes lists it), and the marks
// are compared with the earlier judges' marks of the track. Moderators (State.moderators) see a
// track's queue details and may send a moderator action on it, which is kept. A user may keep
// their new tracks out of judging for benjis (judge-4-benjis-disablements).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class ExpertRoutes {

    private ExpertRoutes() {
    }

    static final long FARMING_MS = 4 * 3600_000L;
    static final long SESSION_MS = 600_000L;
    /** A judge's mark within this many points of the earlier judges' average is a hit. */
    static final float HIT_RANGE = 2f;
    /** Diamonds for a hit, and for a commented track that nobody judged before. */
    static final int HIT_REWARD = 1, FIRST_JUDGE_REWARD = 1;
    /** Users who signed up this recently are "new users" (showNewUsersTracks). */
    static final long NEW_USER_MS = 24 * 3600_000L;

    record Session(int id, int userId, long startedAt, long[] endedAt) {
    }

    record Judgement(int userId, int trackId, int sessionId, Float bars, Float delivery, Float impression, String text) {
    }

    record ModeratorAction(int userId, String trackUid, String actionId) {
    }

    /** This area's part of a server's state. */
    static final class Judging {
        /** user id -> when the user's next ticket is ready (absent: owned now). */
        final Map<Integer, Long> ticketReadyAt = new HashMap<>();
        final Map<Integer, Session> sessions = new LinkedHashMap<>();
        final List<Judgement> judgements = new ArrayList<>();
        final List<ModeratorAction> moderatorActions = new ArrayList<>();
        /** Users whose new tracks are not judged for benjis. */
        final Set<Integer> judging4BenjisDisabled = new HashSet<>();
    }

    private static final Map<State, Judging> STATES = new WeakHashMap<>();

    static Judging of(State s) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(s, k -> new Judging());
        }
    }

    static void register(Router r) {
        r.add("GET", "experts/slots", ExpertRoutes::slots);
        r.add("POST", "experts/session", ExpertRoutes::create);
        r.add("GET", "experts/session/{id}", ExpertRoutes::get);
        r.add("DELETE", "experts/session/{id}", ExpertRoutes::finish);
        r.add("GET", "experts/session/{id}/tracks/next", ExpertRoutes::nextTracks);
        r.add("POST", "experts/session/{sessionId}/queue-entries/{queueEntryId}/comment", ExpertRoutes::comment);
        r.add("POST", "tracks/{uid}/moderator-actions", ExpertRoutes::moderatorAction);
        r.add("GET", "users/{userId}/judge-4-benjis-disablements", ExpertRoutes::judging4BenjisDisabled);
        r.add("PUT", "users/{userId}/judge-4-benjis-disablements", ExpertRoutes::setJudging4BenjisDisabled);
    }

    /** Whether the user's new tracks are kept out of judging for benjis (a JSON boolean). */
    static Object judging4BenjisDisabled(Call c) {
        c.requireUser();
        return new JsonPrimitive(of(c.state).judging4BenjisDisabled.contains(c.intPath("userId")));
    }

    /** Body IsJudging4BenjisDisabled {disabled}: the caller's own setting. */
    static Object setJudging4BenjisDisabled(Call c) {
        State.User u = c.requireUser();
        if (c.intPath("userId") != u.id) throw new ApiError(403, 5005, "You can only change your own account");
        if (c.json == null || !c.json.has("disabled")) throw new ApiError(400, 5000, "disabled is required");
        if (c.json.get("disabled").getAsBoolean()) of(c.state).judging4BenjisDisabled.add(u.id);
        else of(c.state).judging4BenjisDisabled.remove(u.id);
        return null;
    }

    static boolean running(State s, Session session) {
        return session.endedAt[0] == 0 && s.now() < session.startedAt + SESSION_MS;
    }

    /** The user gets a ticket now (a purchase): the farming ends. False when one is owned already. */
    static boolean giveTicket(State s, State.User u) {
        Judging j = of(s);
        if (j.ticketReadyAt.getOrDefault(u.id, 0L) <= s.now()) return false;
        j.ticketReadyAt.remove(u.id);
        return true;
    }

    /** ExpertSlotsInfo: mySlot (ticketState OWNING or FARMING, timeLeftMs), expertSlots (the judges of running sessions). */
    static Object slots(Call c) {
        State.User u = c.requireUser();
        Judging j = of(c.state);
        long left = j.ticketReadyAt.getOrDefault(u.id, 0L) - c.state.now();
        JsonObject mySlot = new JsonObject();
        mySlot.addProperty("ticketState", left > 0 ? "FARMING" : "OWNING");
        mySlot.addProperty("timeLeftMs", Math.max(0, left));
        JsonArray judges = new JsonArray();
        for (Session session : j.sessions.values()) {
            if (!running(c.state, session)) continue;
            State.User judge = c.state.users.get(session.userId());
            JsonObject slot = new JsonObject();
            slot.addProperty("id", judge.id);
            slot.addProperty("displayName", judge.displayName);
            judges.add(slot);
        }
        JsonObject o = new JsonObject();
        o.add("mySlot", mySlot);
        o.add("expertSlots", judges);
        return o;
    }

    /** Starts a session with the user's ticket (or answers the running one). 400 without a ticket. */
    static Object create(Call c) {
        State.User u = c.requireUser();
        Judging j = of(c.state);
        for (Session session : j.sessions.values()) {
            if (session.userId() == u.id && running(c.state, session)) return info(c.state, session);
        }
        if (j.ticketReadyAt.getOrDefault(u.id, 0L) > c.state.now()) {
            throw new ApiError(400, 5000, "You have no ticket: wait for the next one or buy one");
        }
        Session session = new Session(j.sessions.size() + 1, u.id, c.state.now(), new long[1]);
        j.sessions.put(session.id(), session);
        j.ticketReadyAt.put(u.id, c.state.now() + FARMING_MS);
        return info(c.state, session);
    }

    static Object get(Call c) {
        return info(c.state, own(c, "id"));
    }

    /** The owner ends the session; answers it FINISHED. */
    static Object finish(Call c) {
        Session session = own(c, "id");
        if (running(c.state, session)) session.endedAt()[0] = c.state.now();
        return info(c.state, session);
    }

    /**
     * GetExpertSessionTrackResponse: up to count tracks of other users that the judge has not
     * judged, oldest first, each with its queueEntryId (the track id); tracks of new users only
     * with showNewUsersTracks=true.
     */
    static Object nextTracks(Call c) {
        State.User u = c.requireUser();
        Session session = runningOwn(c, "id");
        int count = Math.max(1, Math.min(50, c.intQuery("count", 10)));
        boolean newUsers = "true".equals(c.query.get("showNewUsersTracks"));
        Judging j = of(c.state);
        JsonArray result = new JsonArray();
        for (State.Track t : c.state.tracks.values()) {
            if (result.size() >= count) break;
            State.User owner = c.state.users.get(t.userId);
            if (owner.id == u.id || judgedBy(j, u.id, t.id)) continue;
            if (!newUsers && c.state.now() - owner.createdAt < NEW_USER_MS) continue;
            JsonObject track = Json.track(c.state, t, u, null, c.baseUrl);
            track.addProperty("queueEntryId", t.id);
            if (c.state.moderators.contains(u.id)) {
                track.addProperty("debugInfo", "queue entry " + t.id + " of session " + session.id() + ", judged " + judgesOf(j, t.id).size() + " times");
            }
            result.add(track);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    /**
     * Body ExpertSessionComment: text, score {bars, delivery, impression} (0-10, each optional),
     * sign. JudgeCommentResultResponse: moderatorVote, each mark against the earlier judges'
     * average (HIT within HIT_RANGE, MISS, SKIP for a mark not given); with no earlier judge,
     * substituteReward for a comment with text.
     */
    static Object comment(Call c) {
        State.User u = c.requireUser();
        Session session = runningOwn(c, "sessionId");
        int trackId = c.intPath("queueEntryId");
        State.Track t = c.state.tracks.get(trackId);
        if (t == null) throw new ApiError(404, 5004, "This track is not in the queue");
        if (t.userId == u.id) throw new ApiError(400, 5000, "You cannot judge your own track");
        Judging j = of(c.state);
        if (judgedBy(j, u.id, trackId)) throw new ApiError(400, 5002, "You judged this track already");
        JsonObject score = c.json.has("score") && c.json.get("score").isJsonObject() ? c.json.getAsJsonObject("score") : new JsonObject();
        Float bars = mark(score, "bars"), delivery = mark(score, "delivery"), impression = mark(score, "impression");
        String text = c.str("text");
        List<Judgement> earlier = judgesOf(j, trackId);
        j.judgements.add(new Judgement(u.id, trackId, session.id(), bars, delivery, impression, text));
        if (text != null && !text.isBlank()) c.state.postComment(u.id, "tr:" + trackId, text.trim());
        JsonObject o = new JsonObject();
        if (earlier.isEmpty()) {
            o.addProperty("substituteReward", text != null && !text.isBlank() ? FIRST_JUDGE_REWARD : 0);
            return o;
        }
        JsonObject vote = new JsonObject();
        vote.add("bars", compare(bars, earlier, Judgement::bars));
        vote.add("delivery", compare(delivery, earlier, Judgement::delivery));
        vote.add("impression", compare(impression, earlier, Judgement::impression));
        o.add("moderatorVote", vote);
        return o;
    }

    /** Form field actionId; only a moderator, on a track that exists. Kept. */
    static Object moderatorAction(Call c) {
        State.User u = c.requireUser();
        if (!c.state.moderators.contains(u.id)) throw new ApiError(403, 5005, "Only moderators can do this");
        String uid = c.path.get("uid");
        if (!uid.startsWith("tr:") || !c.state.exists(uid)) throw new ApiError(404, 5004, "Track not found");
        String action = c.form.get("actionId");
        if (action == null || action.isBlank()) throw new ApiError(400, 5000, "actionId is required");
        of(c.state).moderatorActions.add(new ModeratorAction(u.id, uid, action));
        return null;
    }

    private static JsonElement compare(Float mark, List<Judgement> earlier, java.util.function.Function<Judgement, Float> of) {
        float sum = 0;
        int n = 0;
        for (Judgement e : earlier) {
            Float m = of.apply(e);
            if (m != null) {
                sum += m;
                n++;
            }
        }
        JsonObject o = new JsonObject();
        if (n > 0) o.addProperty("score", sum / n);
        boolean hit = mark != null && n > 0 && Math.abs(mark - sum / n) <= HIT_RANGE;
        o.addProperty("reward", hit ? HIT_REWARD : 0);
        o.addProperty("hitFlag", mark == null || n == 0 ? "SKIP" : hit ? "HIT" : "MISS");
        return o;
    }

    private static Float mark(JsonObject score, String key) {
        JsonElement e = score.get(key);
        if (e == null || e.isJsonNull()) return null;
        float v = e.getAsFloat();
        if (v < 0 || v > 10) throw new ApiError(400, 5000, "A mark goes from 0 to 10");
        return v;
    }

    private static boolean judgedBy(Judging j, int userId, int trackId) {
        for (Judgement e : j.judgements) if (e.userId() == userId && e.trackId() == trackId) return true;
        return false;
    }

    private static List<Judgement> judgesOf(Judging j, int trackId) {
        List<Judgement> out = new ArrayList<>();
        for (Judgement e : j.judgements) if (e.trackId() == trackId) out.add(e);
        return out;
    }

    private static Session own(Call c, String param) {
        State.User u = c.requireUser();
        Session session = of(c.state).sessions.get(c.intPath(param));
        if (session == null) throw new ApiError(404, 5004, "Session not found");
        if (session.userId() != u.id) throw new ApiError(403, 5005, "This is not your session");
        return session;
    }

    private static Session runningOwn(Call c, String param) {
        Session session = own(c, param);
        if (!running(c.state, session)) throw new ApiError(400, 5000, "The session is over");
        return session;
    }

    /** ExpertSessionInfo: id, stage (IN_PROGRESS or FINISHED), timeLeftMs. */
    static JsonObject info(State s, Session session) {
        JsonObject o = new JsonObject();
        o.addProperty("id", session.id());
        boolean running = running(s, session);
        o.addProperty("stage", running ? "IN_PROGRESS" : "FINISHED");
        o.addProperty("timeLeftMs", running ? session.startedAt() + SESSION_MS - s.now() : 0);
        return o;
    }
}
