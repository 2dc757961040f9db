// Stand-in for the app's backend server (not the real one): everything it knows, in memory.
// Users, passwords, session tokens, follows, beats, tracks, battles, devices, and a small demo
// seed. Uids have the form "<prefix>:<id>": u users, tr tracks, ba battles, cr crews, bm beat
// makers (the missing UidContentType must read the same prefixes).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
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
        public final Set<Integer> voters = new LinkedHashSet<>();
    }

    public static final class Battle {
        public int id;
        public List<Integer> trackIds = new ArrayList<>();
        public boolean finished;
        public long createdAt, seq;
    }

    record Session(int userId, long createdAt) {
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, String> crews = new HashMap<>();
    final Map<Integer, Beat> beats = new LinkedHashMap<>();
    final Map<Integer, Track> tracks = new LinkedHashMap<>();
    final Map<Integer, Battle> battles = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** follower id -> (followee id -> time of the follow). */
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();
    /** push registration id -> (user id or 0, the request as sent). */
    final Map<String, Map.Entry<Integer, JsonElement>> devices = new HashMap<>();
    /** user id -> the remote config the client last reported (PUT firebase/configs). */
    final Map<Integer, JsonElement> reportedConfigs = new HashMap<>();
    /** (token or "anon") + section -> highest seq seen on a refresh, for newFeedCount. */
    final Map<String, Long> feedSeen = new HashMap<>();
    /** Sent as "remoteConfig" in GET settings; tests may change it through remoteConfig(). */
    final JsonObject remoteConfig = new JsonObject();
    int latestAndroidVersion = 0;

    private int nextUserId = 1, nextTrackId = 1, nextBattleId = 1;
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

    public synchronized User addUser(String userName, String email, String password, String signedUpVia) {
        User u = new User();
        u.id = nextUserId++;
        u.userName = userName;
        u.displayName = userName;
        u.email = email;
        u.password = password;
        u.signedUpVia = signedUpVia;
        u.createdAt = System.currentTimeMillis();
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
        t.createdAt = System.currentTimeMillis();
        t.seq = nextSeq++;
        tracks.put(t.id, t);
        return t;
    }

    public synchronized Battle postBattle(Track first, Track second) {
        Battle b = new Battle();
        b.id = nextBattleId++;
        b.trackIds.add(first.id);
        b.trackIds.add(second.id);
        first.battleId = b.id;
        second.battleId = b.id;
        b.createdAt = System.currentTimeMillis();
        b.seq = nextSeq++;
        battles.put(b.id, b);
        return b;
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
        follows.computeIfAbsent(follower, k -> new LinkedHashMap<>()).putIfAbsent(followee, System.currentTimeMillis());
    }

    synchronized void unfollow(int follower, int followee) {
        Map<Integer, Long> m = follows.get(follower);
        if (m != null) m.remove(followee);
    }

    synchronized boolean isFollowing(int follower, int followee) {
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

    synchronized int trackCount(int userId) {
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

    private void seed() {
        long hour = 3600_000L, now = System.currentTimeMillis();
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

        Track t1 = postTrack(mc.id, "First Verse", 1, false);
        t1.voters.addAll(List.of(queen.id, rider.id));
        t1.plays = 42;
        Track t2 = postTrack(queen.id, "Queen's Flow", 2, false);
        t2.voters.add(mc.id);
        t2.plays = 17;
        Track t3 = postTrack(rider.id, "Rolling Through", 3, true);
        t3.plays = 5;
        Track a = postTrack(mc.id, "Battle Round A", 1, false);
        Track b = postTrack(rider.id, "Battle Round B", 1, false);
        a.voters.add(queen.id);
        postBattle(a, b);
        long[] ages = {48, 30, 20, 10, 9};
        int i = 0;
        for (Track t : tracks.values()) t.createdAt = now - ages[i++] * hour;
        for (Battle bt : battles.values()) bt.createdAt = now - 8 * hour;
    }
}
