// Stand-in for the app's backend server (not the real one): everything it knows, in memory.
// Users, passwords, session tokens, follows, beats, tracks, battles, votes, invites, photos,
// comments, favorites, drafts, daily-reward claims, push settings, devices, and a small demo
// seed. Uids have the form "<prefix>:<id>", the prefixes of the app's UidContentType: u users,
// tr tracks, ba battles, in invites, ph photos, cm comments, be beats; and cr crews, bm beat
// makers, co discovery collections (no UidContentType of their own).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {

    public static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    public static final class User {
        public int id;
        public String userName, displayName, email, password, region, location, bio, signedUpVia, deviceId;
        /** URLs of the picture and the profile background the user uploaded, or null. */
        public String userpic, backgroundImageUrl;
        public Integer crewId;
        public boolean verified, emailVerified, premium, termsAgreed;
        public long createdAt;
        public int money;
        /** Social networks linked through users/self/add-account. */
        public final Set<String> linkedAccounts = new LinkedHashSet<>();
        /** When a verification email or a password-reset email was last asked for (0: never). */
        public long verificationSentAt, passwordResetSentAt;
    }

    public static final class Beat {
        public int id;
        public String name, beatMaker;
        public boolean free;
        /** Beat metrics the app reported (POST beats/{id}/metrics): PLAY, MIC, MIXED. */
        public int playCount, micCount, mixCount;
    }

    public static final class Track {
        public int id, userId, beatId, plays;
        public Integer battleId;
        public String name;
        public boolean video;
        public long createdAt, seq;
        /** Size of the uploaded media (POST tracks), 0 for the seeded tracks. */
        public long mediaBytes;
        public String comment;
        /** Pinned to the top of its owner's profile (PATCH tracks/{uid}). */
        public boolean pinned;
        public final Set<Integer> voters = new LinkedHashSet<>();
        /** voter id -> time of the vote (State.vote). */
        public final Map<Integer, Long> voteTimes = new HashMap<>();
    }

    public static final class Battle {
        public int id;
        public List<Integer> trackIds = new ArrayList<>();
        public boolean finished;
        /** A collab ("feat") rather than a battle. */
        public boolean feat;
        /** The battlers who hid it from their profile (PUT battles/{id}). */
        public final Set<Integer> hiddenBy = new LinkedHashSet<>();
        public long createdAt, seq;
    }

    /** An open invite to a battle: the inviter's track waits for an opponent (anyone, or targetUserId). */
    public static final class Invite {
        public int id, trackId;
        public Integer targetUserId;
        public String promoCode;
        public boolean feat, blind;
        public long createdAt;
    }

    public static final class Photo {
        public int id, userId;
        public String comment;
        public long createdAt, seq;
        /** Size of the uploaded image (POST photos), 0 for the seeded ones. */
        public long imageBytes;
        public final Set<Integer> voters = new LinkedHashSet<>();
    }

    /** A comment on a track, battle or photo, or a reply to a comment (parentUid "cm:<id>"). */
    public static final class Comment {
        public int id, userId;
        public String parentUid, text;
        public long createdAt;
        /** When the text was last changed (0: never); pinned by the content's owner. */
        public long editedAt;
        public boolean pinned;
        /** Users who marked the comment as spam. */
        public final Set<Integer> spamBy = new LinkedHashSet<>();
    }

    /** A studio draft kept on the server (PUT drafts). */
    public static final class Draft {
        public String uuid, name, lyrics;
        public int userId, tracksCount, size;
        public Integer beatId;
        public JsonElement effects;
        public long updatedAt;
    }

    /** One claimed daily reward. */
    record RewardClaim(int userId, long at, int day, int amount) {
    }

    record Session(int userId, long createdAt) {
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, String> crews = new HashMap<>();
    final Map<Integer, Beat> beats = new LinkedHashMap<>();
    public final Map<Integer, Track> tracks = new LinkedHashMap<>();
    final Map<Integer, Battle> battles = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** follower id -> (followee id -> time of the follow). */
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();
    /** push registration id -> (user id or 0, the request as sent). */
    public final Map<String, Map.Entry<Integer, JsonElement>> devices = new HashMap<>();
    /** track id -> how many times the player started it (POST tracks/{uid}/play-attempt). */
    public final Map<Integer, Integer> playAttempts = new HashMap<>();
    /** Google Play's answer, which only a test sets: the purchase tokens that were paid. */
    public final Set<String> paidPurchaseTokens = new HashSet<>();
    /** purchase token -> the validation request, once the server validated it. */
    public final Map<String, JsonElement> validatedPurchases = new HashMap<>();
    /** user id -> the remote config the client last reported (PUT firebase/configs). */
    final Map<Integer, JsonElement> reportedConfigs = new HashMap<>();
    /** (token or "anon") + section -> highest seq seen on a refresh, for newFeedCount. */
    final Map<String, Long> feedSeen = new HashMap<>();
    final Map<Integer, Invite> invites = new LinkedHashMap<>();
    final Map<Integer, Photo> photos = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<String, Draft> drafts = new LinkedHashMap<>();
    /** user id -> uids of the tracks and battles in the user's (legacy) favorites, oldest first. */
    final Map<Integer, Set<String>> favorites = new HashMap<>();
    /** user id -> newest activity time the user has read (PUT activities/last-read). */
    final Map<Integer, Long> activitiesLastRead = new HashMap<>();
    final List<RewardClaim> rewardClaims = new ArrayList<>();
    /** The older (REST) chats and their messages. */
    final ChatRoutes.Store chats = new ChatRoutes.Store();
    /** user id -> the custom token of the user's messenger (Firebase) account. */
    final Map<Integer, String> firebaseTokens = new HashMap<>();
    /** user id -> (push subcategory id -> chosen option id); absent: the subcategory's first option. */
    final Map<Integer, Map<Integer, Integer>> pushOptions = new HashMap<>();
    /** user id -> time until which pushes are paused. */
    final Map<Integer, Long> pushPausedUntil = new HashMap<>();
    /** What users sent through POST feedback (uid, details, type, meta, userId, at). */
    final List<JsonObject> feedback = new ArrayList<>();
    /** The feed's event banner (OngoingEvent), or null for none; tests may set it. */
    JsonObject ongoingEvent;
    /** What's-new entries (WhatsNewResponse, each with its "id"), oldest first; tests may add some. */
    final List<JsonObject> whatsNew = new ArrayList<>();
    /** Users who moderate (role "moderator"); tests may add some. */
    public final Set<Integer> moderators = new LinkedHashSet<>();
    /** Added to the clock (now()), so that tests can move time on, e.g. to the next daily reward. */
    long clockShiftMs;

    /** Sent as "remoteConfig" in GET settings; tests may change it through remoteConfig(). */
    final JsonObject remoteConfig = new JsonObject();
    int latestAndroidVersion = 0;

    private int nextUserId = 1, nextTrackId = 1, nextBattleId = 1, nextInviteId = 1, nextPhotoId = 1, nextCommentId = 1;
    private long nextSeq = 1;

    State() {
        remoteConfig.addProperty("splashDelay", 0);
        remoteConfig.addProperty("chatEnabled", false);
        remoteConfig.addProperty("expertSessionDisabled", false);
        remoteConfig.addProperty("mainScreenVariant", 0);
        remoteConfig.add("featureFlags", new JsonObject());
        seed();
    }

    // ---- public helpers for tests and for later endpoints ----

    public synchronized JsonObject remoteConfig() {
        return remoteConfig;
    }

    public synchronized void setLatestAndroidVersion(int version) {
        latestAndroidVersion = version;
    }

    /** The server's clock: the system time plus clockShiftMs. */
    public synchronized long now() {
        return System.currentTimeMillis() + clockShiftMs;
    }

    public synchronized void shiftClock(long ms) {
        clockShiftMs += ms;
    }

    public synchronized void setOngoingEvent(JsonObject event) {
        ongoingEvent = event;
    }

    public synchronized void addWhatsNew(JsonObject entry) {
        whatsNew.add(entry);
    }

    public synchronized User addUser(String userName, String email, String password, String signedUpVia) {
        User u = new User();
        u.id = nextUserId++;
        u.userName = userName;
        u.displayName = userName;
        u.email = email;
        u.password = password;
        u.signedUpVia = signedUpVia;
        u.createdAt = now();
        u.money = 100;
        users.put(u.id, u);
        return u;
    }

    public synchronized Track postTrack(int userId, String name, int beatId, boolean video) {
        Track t = new Track();
        t.id = nextTrackId++;
        t.userId = userId;
        t.name = name;
        t.beatId = beatId;
        t.video = video;
        t.createdAt = now();
        t.seq = nextSeq++;
        tracks.put(t.id, t);
        return t;
    }

    public synchronized Track track(int id) {
        return tracks.get(id);
    }

    public synchronized Battle postBattle(Track first, Track second) {
        Battle b = new Battle();
        b.id = nextBattleId++;
        b.trackIds.add(first.id);
        b.trackIds.add(second.id);
        first.battleId = b.id;
        second.battleId = b.id;
        b.createdAt = now();
        b.seq = nextSeq++;
        battles.put(b.id, b);
        return b;
    }

    public synchronized void vote(Track t, int userId) {
        t.voters.add(userId);
        t.voteTimes.putIfAbsent(userId, now());
    }

    public synchronized Invite postInvite(Track track, Integer targetUserId, boolean feat, boolean blind) {
        Invite i = new Invite();
        i.id = nextInviteId++;
        i.trackId = track.id;
        i.targetUserId = targetUserId;
        i.feat = feat;
        i.blind = blind;
        i.promoCode = "P" + (1000 + i.id);
        i.createdAt = now();
        invites.put(i.id, i);
        return i;
    }

    public synchronized Photo postPhoto(int userId, String comment) {
        Photo p = new Photo();
        p.id = nextPhotoId++;
        p.userId = userId;
        p.comment = comment;
        p.createdAt = now();
        p.seq = nextSeq++;
        photos.put(p.id, p);
        return p;
    }

    public synchronized Comment postComment(int userId, String parentUid, String text) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.userId = userId;
        c.parentUid = parentUid;
        c.text = text;
        c.createdAt = now();
        comments.put(c.id, c);
        return c;
    }

    /** Comments whose parent is the uid (a track, battle, photo, or a comment for its replies), oldest first. */
    synchronized List<Comment> commentsOn(String parentUid) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) if (c.parentUid.equals(parentUid)) out.add(c);
        return out;
    }

    /** The user who owns the content of a uid (track, battle: its first track, photo, comment), or 0. */
    synchronized int ownerOf(String uid) {
        String[] p = uid == null ? new String[0] : uid.split(":");
        if (p.length < 2) return 0;
        int id;
        try {
            id = Integer.parseInt(p[1]);
        } catch (NumberFormatException e) {
            return 0;
        }
        switch (p[0]) {
            case "tr": return tracks.containsKey(id) ? tracks.get(id).userId : 0;
            case "ba": return battles.containsKey(id) ? tracks.get(battles.get(id).trackIds.get(0)).userId : 0;
            case "ph": return photos.containsKey(id) ? photos.get(id).userId : 0;
            case "cm": return comments.containsKey(id) ? comments.get(id).userId : 0;
            default: return 0;
        }
    }

    /** Whether a uid names a track, battle, photo or comment that exists. */
    synchronized boolean exists(String uid) {
        String[] p = uid == null ? new String[0] : uid.split(":");
        if (p.length < 2) return false;
        int id;
        try {
            id = Integer.parseInt(p[1]);
        } catch (NumberFormatException e) {
            return false;
        }
        return switch (p[0]) {
            case "tr" -> tracks.containsKey(id);
            case "ba" -> battles.containsKey(id);
            case "ph" -> photos.containsKey(id);
            case "cm" -> comments.containsKey(id);
            default -> false;
        };
    }

    public synchronized User userByName(String nameOrEmail) {
        for (User u : users.values()) {
            if (nameOrEmail.equalsIgnoreCase(u.userName) || nameOrEmail.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    public synchronized String newToken(int userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(userId, System.currentTimeMillis()));
        return token;
    }

    public synchronized User userForToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || System.currentTimeMillis() > s.createdAt + TOKEN_LIFETIME_MS) return null;
        return users.get(s.userId);
    }

    synchronized void follow(int follower, int followee) {
        follows.computeIfAbsent(follower, k -> new LinkedHashMap<>()).putIfAbsent(followee, now());
    }

    synchronized void unfollow(int follower, int followee) {
        Map<Integer, Long> m = follows.get(follower);
        if (m != null) m.remove(followee);
    }

    public synchronized boolean isFollowing(int follower, int followee) {
        Map<Integer, Long> m = follows.get(follower);
        return m != null && m.containsKey(followee);
    }

    /** Followers of a user, newest first: user id -> time of the follow. */
    synchronized Map<Integer, Long> followersOf(int userId) {
        List<Map.Entry<Integer, Long>> list = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, Long>> e : follows.entrySet()) {
            Long ts = e.getValue().get(userId);
            if (ts != null) list.add(Map.entry(e.getKey(), ts));
        }
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<Integer, Long> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, Long> e : list) out.put(e.getKey(), e.getValue());
        return out;
    }

    /** Whom a user follows, newest first. */
    synchronized Map<Integer, Long> followeesOf(int userId) {
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(follows.getOrDefault(userId, Map.of()).entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<Integer, Long> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, Long> e : list) out.put(e.getKey(), e.getValue());
        return out;
    }

    public synchronized int trackCount(int userId) {
        int n = 0;
        for (Track t : tracks.values()) if (t.userId == userId) n++;
        return n;
    }

    synchronized int battleCount(int userId) {
        int n = 0;
        for (Battle b : battles.values()) {
            for (int id : b.trackIds) if (tracks.get(id).userId == userId) n++;
        }
        return n;
    }

    /** The votes of a battle: those of its tracks. */
    synchronized int votesOf(Battle b) {
        int v = 0;
        for (int id : b.trackIds) v += tracks.get(id).voters.size();
        return v;
    }

    private void seed() {
        long hour = 3600_000L, now = now();
        crews.put(1, "Demo Crew");
        User mc = addUser("mc_demo", "mc_demo@example.com", "demo123", "plain");
        mc.displayName = "Demo MC";
        mc.verified = true;
        mc.region = "US";
        mc.bio = "Demo account";
        mc.crewId = 1;
        User queen = addUser("beat_queen", "beat_queen@example.com", "demo123", "plain");
        queen.displayName = "Beat Queen";
        queen.region = "GB";
        queen.crewId = 1;
        User rider = addUser("flow_rider", "flow_rider@example.com", "demo123", "plain");
        rider.displayName = "Flow Rider";
        rider.region = "US";
        for (User u : users.values()) {
            u.createdAt = now - 240 * hour;
            u.emailVerified = true;
        }

        String[][] beatNames = {{"Night Drive", "Demo Producer"}, {"Boom Bap Classic", "Demo Producer"}, {"Trap Sunrise", "Beat Queen"}};
        for (int i = 0; i < beatNames.length; i++) {
            Beat b = new Beat();
            b.id = i + 1;
            b.name = beatNames[i][0];
            b.beatMaker = beatNames[i][1];
            b.free = i != 2;
            beats.put(b.id, b);
        }

        follow(queen.id, mc.id);
        follow(rider.id, mc.id);
        follow(mc.id, queen.id);
        follows.get(queen.id).put(mc.id, now - 30 * hour);
        follows.get(rider.id).put(mc.id, now - 6 * hour);
        follows.get(mc.id).put(queen.id, now - 100 * hour);

        Track t1 = postTrack(mc.id, "First Verse", 1, false);
        t1.plays = 42;
        t1.comment = "My first verse on the #boombap classic";
        Track t2 = postTrack(queen.id, "Queen's Flow", 2, false);
        t2.plays = 17;
        t2.comment = "#boombap all day";
        Track t3 = postTrack(rider.id, "Rolling Through", 3, true);
        t3.plays = 5;
        t3.comment = "Late night #trap session";
        Track a = postTrack(mc.id, "Battle Round A", 1, false);
        Track b = postTrack(rider.id, "Battle Round B", 1, false);
        Battle seededBattle = postBattle(a, b);
        Track open = postTrack(queen.id, "Open Challenge", 3, false);
        long[] ages = {48, 30, 20, 10, 9, 4};
        int i = 0;
        for (Track t : tracks.values()) t.createdAt = now - ages[i++] * hour;
        for (Battle bt : battles.values()) bt.createdAt = now - 8 * hour;
        vote(t1, queen.id);
        vote(t1, rider.id);
        vote(t2, mc.id);
        vote(a, queen.id);
        t1.voteTimes.put(queen.id, now - 40 * hour);
        t1.voteTimes.put(rider.id, now - 3 * hour);
        t2.voteTimes.put(mc.id, now - 25 * hour);
        a.voteTimes.put(queen.id, now - 7 * hour);

        // An open invite of beat_queen's track, one addressed to mc_demo
        Invite inv = postInvite(open, null, false, false);
        inv.createdAt = now - 4 * hour;
        Track duel = postTrack(rider.id, "Duel Me", 2, false);
        duel.createdAt = now - 2 * hour;
        Invite direct = postInvite(duel, mc.id, false, false);
        direct.createdAt = now - 2 * hour;

        favorites.computeIfAbsent(mc.id, k -> new LinkedHashSet<>()).add("tr:" + t2.id);

        Photo p1 = postPhoto(mc.id, "In the booth #studio");
        p1.createdAt = now - 50 * hour;
        p1.voters.add(queen.id);
        Photo p2 = postPhoto(queen.id, "Stage time");
        p2.createdAt = now - 12 * hour;

        Comment c1 = postComment(queen.id, "tr:" + t1.id, "Hard bars! @mc_demo");
        c1.createdAt = now - 35 * hour;
        Comment c2 = postComment(mc.id, "cm:" + c1.id, "Thanks @beat_queen");
        c2.createdAt = now - 34 * hour;
        Comment c3 = postComment(rider.id, "ba:" + seededBattle.id, "Close one #battle");
        c3.createdAt = now - 5 * hour;
    }
}
