// Stand-in for the app's backend server (not the real one): sending to Hot and its history.
// POST feed/add-to-hot ({"uid", "benji"}) sends a track, battle or photo to Hot for the caller:
// with benji true it costs PRICE_BENJIS of the caller's benjis (error 5043 when they are too few,
// which the app answers with its benji purchase sheet); with benji false the app has been paid
// through billing. The send is kept in MainState, and the hot feed shows the item first.
// GET activities/fake/others-track-send-to-hots?userId= lists what the user sent to Hot of other
// users' content, GET activities/fake/user-track-send-to-hots?userId= what others sent to Hot of
// the user's content: newest first, as the activities of a featured track (9) or battle (10);
// the cursor is an offset.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class HotRoutes {

    private HotRoutes() {
    }

    /** The price of a send, as the settings announce it (addToHotCostInBenjis, inApps.addTrackToHot). */
    static final int PRICE_BENJIS = 100;

    static void register(Router r) {
        r.add("POST", "feed/add-to-hot", HotRoutes::addToHot);
        r.add("GET", "activities/fake/others-track-send-to-hots", c -> history(c, true));
        r.add("GET", "activities/fake/user-track-send-to-hots", c -> history(c, false));
    }

    static Object addToHot(Call c) {
        State.User me = c.requireUser();
        String uid = c.str("uid");
        if (uid == null || uid.startsWith("cm:") || !c.state.exists(uid)) throw new ApiError(404, 5004, "Nothing to send to Hot");
        boolean benji = c.json.has("benji") && c.json.get("benji").getAsBoolean();
        if (benji) {
            if (me.money < PRICE_BENJIS) throw new ApiError(400, 5043, "Not enough benjis");
            me.money -= PRICE_BENJIS;
        }
        MainState.of(c.state).hotSends.add(new MainState.HotSend(uid, me.id, c.state.now(), benji));
        return null;
    }

    /** GetTypedPagingListResultResponse of ActivityDto: sent by the user (byUser) or for the user's content. */
    static Object history(Call c, boolean byUser) {
        c.requireUser();
        State s = c.state;
        int userId = c.intQuery("userId", 0);
        List<MainState.HotSend> sends = new ArrayList<>(MainState.of(s).hotSends);
        java.util.Collections.reverse(sends);
        List<JsonObject> items = new ArrayList<>();
        for (MainState.HotSend h : sends) {
            int owner = s.ownerOf(h.uid());
            boolean match = byUser ? h.senderId() == userId && owner != userId : h.senderId() != userId && owner == userId;
            if (!match || h.uid().startsWith("ph:")) continue;
            boolean track = h.uid().startsWith("tr:");
            JsonObject o = new JsonObject();
            o.addProperty("activityType", track ? 9 : 10);
            o.addProperty("createdAt", h.at());
            o.addProperty("iconUrl", c.baseUrl + "media/hot.png");
            o.add(track ? "track" : "battle", Json.feedItem(s, h.uid(), c.user(), c.baseUrl));
            items.add(o);
        }
        String cursor = c.query.get("cursor");
        Integer from = cursor == null || cursor.isEmpty() ? Integer.valueOf(0) : ProfileRoutes.parse(cursor);
        if (from == null || from < 0) throw new ApiError(400, 5000, "Bad cursor");
        return SearchRoutes.page(items, from, Math.max(1, Math.min(100, c.intQuery("count", 20))));
    }
}
