// Stand-in for the app's backend server (not the real one): the feed. Items are the battles and
// the tracks that are not part of a battle, computed from State on each call.
//
// GET feed/{section}?cursor=&countryCode=&count= answers the app's getFeedForSection, which
// IWebApi lacks (FeedPageFragment calls it with FeedSection.sectionUrlPath "hot", "common",
// "video" or "my", the last item's orderId or null, null, 20); the path and query names follow
// the sibling feed-entries/* calls. It answers GetFeedsResponse. GET feed-entries/{hot|recent|crew}
// answers GetTypedPagingListResultResponse<Feed>.
//
// Each item's "id" (Feed.orderId) is its sort key in that section, larger first; the cursor is the
// orderId of the last item already shown, and the next page holds the items with smaller keys.
//
// GET ongoing-events answers the banner above the feed (OngoingEvent), if State holds one.
//
// POST votes and DELETE votes ({"uid"}) give and take back the caller's vote on a track (in a
// battle, a vote for one track takes back the vote for the other; none once the battle's voting
// has ended), a photo or a RapFame TV video, and answer VoteForFeedResponse: one VotingResponse,
// or one per track of a battle.
// In the hot section, the items sent to Hot (MainState) come first, the most sent first.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class FeedRoutes {

    private FeedRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "feed/{section}", FeedRoutes::feedForSection);
        r.add("GET", "feed-entries/{kind}", FeedRoutes::feedEntries);
        r.add("GET", "ongoing-events", FeedRoutes::ongoingEvent);
        r.add("POST", "votes", c -> vote(c, true));
        r.add("DELETE", "votes", c -> vote(c, false));
    }

    /** OngoingEvent: the feed's event banner (State.ongoingEvent); 204 (no body) when there is none. */
    static Object ongoingEvent(Call c) {
        if (c.state.ongoingEvent == null) return new Router.Reply(204, null, java.util.Map.of());
        return c.state.ongoingEvent.deepCopy();
    }

    /** One feed item: a battle, or a track outside battles. */
    record Entry(long key, long seq, State.Track track, State.Battle battle, Set<Integer> authors, boolean video) {
        Entry withKey(long k) {
            return new Entry(k, seq, track, battle, authors, video);
        }

        int votes(State s) {
            return track != null ? track.voters.size() : s.votesOf(battle);
        }
    }

    static Object feedForSection(Call c) {
        String section = c.path.get("section");
        List<Entry> all = section(c, switch (section) {
            case "hot", "common", "video", "my" -> section;
            default -> throw new ApiError(404, 5004, "Unknown feed section " + section);
        });
        String cursor = c.query.get("cursor");
        List<Entry> page = page(all, cursor, c.intQuery("count", 20));
        JsonObject o = new JsonObject();
        JsonArray ids = new JsonArray(), tracks = new JsonArray(), battles = new JsonArray();
        for (Entry e : page) {
            JsonObject item = item(c, e);
            ids.add(item.get("uid"));
            (e.track != null ? tracks : battles).add(item);
        }
        o.add("ids", ids);
        o.add("tracks", tracks);
        o.add("battles", battles);
        for (String empty : new String[]{"users", "photos", "news", "invites"}) o.add(empty, new JsonArray());
        long newCount = 0;
        if (cursor == null) {
            String seenKey = (c.token == null ? "anon" : c.token) + "/" + section;
            long seen = c.state.feedSeen.getOrDefault(seenKey, 0L), max = seen;
            for (Entry e : all) {
                if (e.seq > seen) newCount++;
                max = Math.max(max, e.seq);
            }
            c.state.feedSeen.put(seenKey, max);
        }
        o.addProperty("newFeedCount", newCount);
        return o;
    }

    static Object feedEntries(Call c) {
        String kind = c.path.get("kind");
        List<Entry> all = section(c, switch (kind) {
            case "hot", "recent", "crew" -> kind;
            default -> throw new ApiError(404, 5004, "Unknown feed " + kind);
        });
        int count = c.intQuery("count", 20);
        List<Entry> page = page(all, c.query.get("cursor"), count);
        JsonArray result = new JsonArray();
        for (Entry e : page) result.add(item(c, e));
        JsonObject o = new JsonObject();
        o.add("result", result);
        if (!page.isEmpty()) {
            long last = page.get(page.size() - 1).key;
            if (all.stream().anyMatch(e -> e.key < last)) o.addProperty("nextCursor", String.valueOf(last));
        }
        return o;
    }

    /** The section's items, largest key first. countryCode, if given, keeps items with an author of that region. */
    static List<Entry> section(Call c, String name) {
        State s = c.state;
        State.User viewer = c.user();
        Predicate<Entry> keep = switch (name) {
            case "common" -> e -> !e.video;
            case "video" -> e -> e.video;
            case "my" -> {
                State.User me = c.requireUser();
                Set<Integer> mine = new HashSet<>(s.followeesOf(me.id).keySet());
                mine.add(me.id);
                yield e -> e.authors.stream().anyMatch(mine::contains);
            }
            case "crew" -> {
                State.User me = c.requireUser();
                yield e -> me.crewId != null && e.authors.stream().anyMatch(a -> me.crewId.equals(s.users.get(a).crewId));
            }
            default -> e -> true;
        };
        String country = c.query.get("countryCode");
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries(s)) {
            if (!keep.test(e)) continue;
            if (country != null && !country.isEmpty()
                    && e.authors.stream().noneMatch(a -> country.equalsIgnoreCase(s.users.get(a).region))) continue;
            out.add(name.equals("hot") ? e.withKey(hotCount(s, e) * 1_000_000_000_000L + e.votes(s) * 1_000_000L + e.seq) : e);
        }
        out.sort(Comparator.comparingLong(Entry::key).reversed());
        return out;
    }

    private static int hotCount(State s, Entry e) {
        return MainState.of(s).hotCount(e.track != null ? "tr:" + e.track.id : "ba:" + e.battle.id);
    }

    /** VoteForFeedResponse after the caller's vote (vote) or its taking back on the item of "uid". */
    static Object vote(Call c, boolean vote) {
        State s = c.state;
        State.User me = c.requireUser();
        String uid = c.str("uid");
        JsonArray result = new JsonArray();
        Integer id;
        if ((id = ProfileRoutes.idOf(uid, "ba")) != null && s.battles.containsKey(id)) {
            uid = "tr:" + s.battles.get(id).trackIds.get(0);
        }
        if ((id = ProfileRoutes.idOf(uid, "tr")) != null && s.tracks.containsKey(id)) {
            State.Track t = s.tracks.get(id);
            State.Battle b = t.battleId == null ? null : s.battles.get(t.battleId);
            if (b != null && (b.finished || s.now() >= b.createdAt + Json.BATTLE_DURATION_MS)) {
                throw new ApiError(400, 5000, "Voting in this battle has ended");
            }
            if (b != null && !b.feat) {
                for (int other : b.trackIds) unvote(s.tracks.get(other), me.id);
            }
            if (vote) s.vote(t, me.id);
            else unvote(t, me.id);
            if (b == null) {
                result.add(voting(t.voters.size(), t.voters.contains(me.id), t.id));
            } else if (b.feat) {
                int votes = 0;
                boolean voted = false;
                for (int tid : b.trackIds) {
                    votes += s.tracks.get(tid).voters.size();
                    voted |= s.tracks.get(tid).voters.contains(me.id);
                }
                result.add(voting(votes, voted, b.id));
            } else {
                for (int tid : b.trackIds) {
                    State.Track bt = s.tracks.get(tid);
                    result.add(voting(bt.voters.size(), bt.voters.contains(me.id), bt.id));
                }
            }
        } else if ((id = ProfileRoutes.idOf(uid, "ph")) != null && s.photos.containsKey(id)) {
            State.Photo p = s.photos.get(id);
            if (vote) p.voters.add(me.id);
            else p.voters.remove(me.id);
            result.add(voting(p.voters.size(), p.voters.contains(me.id), p.id));
        } else if ((id = ProfileRoutes.idOf(uid, "ev")) != null && MainState.of(s).tvVideos.containsKey(id)) {
            MainState.TvVideo v = MainState.of(s).tvVideos.get(id);
            if (vote) v.voters.add(me.id);
            else v.voters.remove(me.id);
            result.add(voting(v.voters.size(), v.voters.contains(me.id), v.id));
        } else {
            throw new ApiError(404, 5004, "Nothing to vote for");
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    private static void unvote(State.Track t, int userId) {
        t.voters.remove(userId);
        t.voteTimes.remove(userId);
    }

    private static JsonObject voting(int count, boolean voted, int itemId) {
        JsonObject o = new JsonObject();
        o.addProperty("voteCount", count);
        o.addProperty("voted", voted);
        o.addProperty("itemId", itemId);
        return o;
    }

    static List<Entry> entries(State s) {
        List<Entry> out = new ArrayList<>();
        for (State.Battle b : s.battles.values()) {
            Set<Integer> authors = new HashSet<>();
            boolean video = false;
            for (int id : b.trackIds) {
                authors.add(s.tracks.get(id).userId);
                video |= s.tracks.get(id).video;
            }
            out.add(new Entry(b.seq, b.seq, null, b, authors, video));
        }
        for (State.Track t : s.tracks.values()) {
            if (t.battleId == null) out.add(new Entry(t.seq, t.seq, t, null, Set.of(t.userId), t.video));
        }
        return out;
    }

    static List<Entry> page(List<Entry> all, String cursor, int count) {
        long below = Long.MAX_VALUE;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                below = Long.parseLong(cursor);
            } catch (NumberFormatException e) {
                throw new ApiError(400, 5000, "Bad cursor");
            }
        }
        int limit = Math.max(1, Math.min(count, 100));
        List<Entry> out = new ArrayList<>();
        for (Entry e : all) {
            if (e.key < below && out.size() < limit) out.add(e);
        }
        return out;
    }

    private static JsonObject item(Call c, Entry e) {
        String orderId = String.valueOf(e.key);
        return e.track != null
                ? Json.track(c.state, e.track, c.user(), orderId, c.baseUrl)
                : Json.battle(c.state, e.battle, c.user(), orderId, c.baseUrl);
    }
}
