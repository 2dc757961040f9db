// Stand-in for the app's backend server (not the real one): what the main screen's calls keep
// beside State, one per server: the RapFame TV videos (an editorial list, seeded) with their
// voters, and the items sent to Hot (who paid, when, with benjis or money).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class MainState {

    /** A RapFame TV video (uid "ev:<id>"): a YouTube video the editors picked. */
    static final class TvVideo {
        int id;
        String videoId, description;
        long createdAt;
        final Set<Integer> voters = new LinkedHashSet<>();
    }

    /** One send to Hot: the item's uid, who sent it, when, and whether benjis paid for it. */
    record HotSend(String uid, int senderId, long at, boolean benjis) {
    }

    final Map<Integer, TvVideo> tvVideos = new LinkedHashMap<>();
    final List<HotSend> hotSends = new ArrayList<>();

    private static final Map<State, MainState> BY_STATE = new WeakHashMap<>();

    /** The main screen's state of this server (callers hold the State's lock, as every handler does). */
    static MainState of(State s) {
        synchronized (BY_STATE) {
            return BY_STATE.computeIfAbsent(s, MainState::new);
        }
    }

    private MainState(State s) {
        String[][] videos = {
                {"rapfametv01", "RapFame TV: the week's best battles"},
                {"rapfametv02", "Studio session: how a beat is made"},
                {"rapfametv03", "Interview with the champion of the month"},
        };
        long day = 24 * 3600_000L, now = s.now();
        for (String[] v : videos) {
            TvVideo t = new TvVideo();
            t.id = tvVideos.size() + 1;
            t.videoId = v[0];
            t.description = v[1];
            t.createdAt = now - (videos.length - t.id + 1) * day;
            tvVideos.put(t.id, t);
        }
    }

    /** The times an item (uid) was sent to Hot. */
    int hotCount(String uid) {
        int n = 0;
        for (HotSend h : hotSends) if (h.uid.equals(uid)) n++;
        return n;
    }
}
