// Stand-in for the app's backend server (not the real one): the top charts. GET ratings/{type}
// (beat, crew, and the api types of the app's TopSection: artist, battler, track, battle, benji,
// expert, rookie) answers TopItemsResponse: {"items": [{rank, score, totalScore, item}],
// "lastUpdatedAt"}, computed from State on each call, highest score first:
// - track, battle: the votes the solo track or the battle's tracks got; artist, battler: the votes
//   on a user's solo tracks, or on the user's tracks in battles; rookie: artist's score, for users
//   who signed up in the last 30 days; expert (judges): the votes a user gave to others;
//   crew: the votes on its members' tracks; beat: the tracks made on it; benji: a user's benjis.
// Query interval (TopFilter's api id: 0 all time, 2 week, 3 month, 4 year) counts only the votes
// or tracks of that time; q keeps the entries whose name holds it; start and count page the list.
// Entries with no score are left out.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class TopRoutes {

    private TopRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "ratings/{type}", TopRoutes::ratings);
    }

    private record Entry(String name, int score, JsonObject item) {
    }

    static Object ratings(Call c) {
        List<Entry> all = entries(c, c.path.get("type"), since(c.state, c.intQuery("interval", 0)));
        String q = c.query.get("q");
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(0, Math.min(100, c.intQuery("count", 20)));
        JsonArray items = new JsonArray();
        for (int i = 0, shown = 0; i < all.size(); i++) {
            Entry e = all.get(i);
            if (q != null && !q.isBlank() && !e.name.toLowerCase().contains(q.trim().toLowerCase())) continue;
            if (shown++ < start || items.size() >= count) continue;
            JsonObject o = new JsonObject();
            o.addProperty("rank", i + 1);
            o.addProperty("score", e.score);
            o.addProperty("totalScore", e.score);
            o.add("item", e.item);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("lastUpdatedAt", c.state.now());
        return o;
    }

    /** The names (TopSection constants) of the charts that have entries, in the given order. */
    static JsonArray charts(Call c, String... sections) {
        JsonArray out = new JsonArray();
        for (String section : sections) {
            String type = section.equals("JUDGE") ? "expert" : section.toLowerCase();
            if (!entries(c, type, 0).isEmpty()) out.add(section);
        }
        return out;
    }

    /** The start of the interval (TopFilter api id), 0 for all time. */
    private static long since(State s, int interval) {
        long day = 24 * 3600_000L;
        return switch (interval) {
            case 0 -> 0;
            case 1 -> s.now() - day;
            case 2 -> s.now() - 7 * day;
            case 3 -> s.now() - 30 * day;
            case 4 -> s.now() - 365 * day;
            default -> throw new ApiError(400, 5000, "Unknown interval " + interval);
        };
    }

    private static List<Entry> entries(Call c, String type, long since) {
        State s = c.state;
        State.User viewer = c.user();
        List<Entry> out = new ArrayList<>();
        switch (type) {
            case "track" -> {
                for (State.Track t : s.tracks.values()) {
                    if (t.battleId == null) out.add(new Entry(t.name, votes(t, since), Json.track(s, t, viewer, null, c.baseUrl)));
                }
            }
            case "battle" -> {
                for (State.Battle b : s.battles.values()) {
                    int votes = 0;
                    for (int id : b.trackIds) votes += votes(s.tracks.get(id), since);
                    out.add(new Entry(s.tracks.get(b.trackIds.get(0)).name, votes, Json.battle(s, b, viewer, null, c.baseUrl)));
                }
            }
            case "beat" -> {
                for (State.Beat b : s.beats.values()) {
                    int uses = 0;
                    for (State.Track t : s.tracks.values()) if (t.beatId == b.id && t.createdAt >= since) uses++;
                    JsonObject o = Json.beat(b);
                    o.addProperty("url", MediaRoutes.beatUrl(c, b.id));
                    out.add(new Entry(b.name, uses, o));
                }
            }
            case "crew" -> {
                Map<Integer, Integer> power = new HashMap<>();
                for (State.Track t : s.tracks.values()) {
                    Integer crew = s.users.get(t.userId).crewId;
                    if (crew != null) power.merge(crew, votes(t, since), Integer::sum);
                }
                power.forEach((crew, votes) -> out.add(new Entry(s.crews.get(crew), votes, Json.crew(s, crew, 0))));
            }
            case "artist", "battler", "rookie", "expert", "benji" -> {
                Map<Integer, Integer> score = new HashMap<>();
                if (type.equals("expert")) {
                    for (State.Track t : s.tracks.values()) {
                        t.voteTimes.forEach((voter, at) -> {
                            if (voter != t.userId && at >= since && t.voters.contains(voter)) score.merge(voter, 1, Integer::sum);
                        });
                    }
                } else if (type.equals("benji")) {
                    for (State.User u : s.users.values()) score.put(u.id, u.money);
                } else {
                    boolean battles = type.equals("battler");
                    for (State.Track t : s.tracks.values()) {
                        if ((t.battleId != null) == battles) score.merge(t.userId, votes(t, since), Integer::sum);
                    }
                    if (type.equals("rookie")) score.keySet().removeIf(id -> s.users.get(id).createdAt < s.now() - 30 * 24 * 3600_000L);
                }
                score.forEach((id, points) -> {
                    State.User u = s.users.get(id);
                    out.add(new Entry(u.displayName + " " + u.userName, points, Json.user(s, u, viewer)));
                });
            }
            default -> throw new ApiError(404, 5004, "Unknown chart " + type);
        }
        out.removeIf(e -> e.score <= 0);
        out.sort(Comparator.comparingInt(Entry::score).reversed().thenComparing(Entry::name));
        return out;
    }

    /** The votes a track got since the time. */
    private static int votes(State.Track t, long since) {
        int n = 0;
        for (int voter : t.voters) if (t.voteTimes.getOrDefault(voter, 0L) >= since) n++;
        return n;
    }
}
