// Stand-in for the app's backend server (not the real one): the plays of a track that the global
// player reports. An attempt (the first tick of an item) is counted per track; an actual play
// (heard long enough) raises the track's play count, which the feed shows as playbackCount.
package stubserver;

import stubserver.Router.Call;

final class PlaybackRoutes {

    private PlaybackRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "tracks/{trackUid}/play", c -> {
            ProfileRoutes.trackOf(c, c.path.get("trackUid")).plays++;
            return null;
        });
        r.add("POST", "tracks/{trackUid}/play-attempt", c -> {
            State.Track t = ProfileRoutes.trackOf(c, c.path.get("trackUid"));
            c.state.playAttempts.merge(t.id, 1, Integer::sum);
            return null;
        });
    }
}
