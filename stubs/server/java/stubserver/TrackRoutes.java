// Stand-in for the app's backend server (not the real one): publishing a track. POST tracks
// (multipart: name, the audio or video file part, beatId, video, comment, ...) adds a track of the
// signed-in user to State, so it shows in the feeds and the user's counts; it answers the Track.
package stubserver;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class TrackRoutes {

    private TrackRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "tracks", TrackRoutes::upload);
    }

    static Object upload(Call c) {
        State.User u = c.requireUser();
        String name = c.form.getOrDefault("name", "").trim();
        if (name.isEmpty()) throw new ApiError(400, 5000, "The track needs a name");
        // The media is the file part that is not the cover image ("audioFile" as the app sends it).
        String media = null;
        for (java.util.Map.Entry<String, String> e : c.form.entrySet()) {
            if (!e.getKey().equals("image") && e.getValue().startsWith("file:")) media = e.getValue();
        }
        if (media == null) throw new ApiError(400, 5000, "The track file is missing");
        int beatId;
        try {
            beatId = Integer.parseInt(c.form.getOrDefault("beatId", "0").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 5000, "Bad beatId");
        }
        // an own track, made on no beat of the app's, comes with beatId -1 (or 0)
        if (beatId < 0) beatId = 0;
        if (beatId != 0 && !c.state.beats.containsKey(beatId)) throw new ApiError(404, 5004, "Beat not found");
        State.Track t = c.state.postTrack(u.id, name, beatId, Boolean.parseBoolean(c.form.getOrDefault("video", "false").trim()));
        t.mediaBytes = Long.parseLong(media.substring(5));
        t.comment = c.form.get("comment");
        return Json.track(c.state, t, u, null, c.baseUrl);
    }
}
