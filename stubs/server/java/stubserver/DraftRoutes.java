// Stand-in for the app's backend server (not the real one): a draft used as the reply to a battle
// invite. POST battles/invite/accept (form: inviteId, trackId, feat) turns the invite into a battle
// of the inviter's track and the caller's track (uploaded just before, POST tracks): the invite is
// no longer held and the battle shows in both users' battles. It answers the Battle.
package stubserver;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class DraftRoutes {

    private DraftRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "battles/invite/accept", DraftRoutes::acceptInvite);
    }

    static Object acceptInvite(Call c) {
        State.User me = c.requireUser();
        Integer inviteId = ProfileRoutes.parse(c.form.getOrDefault("inviteId", ""));
        Integer trackId = ProfileRoutes.parse(c.form.getOrDefault("trackId", ""));
        synchronized (c.state) {
            State.Invite invite = inviteId == null ? null : c.state.invites.get(inviteId);
            if (invite == null) throw new ApiError(404, 5004, "Invite not found");
            State.Track reply = trackId == null ? null : c.state.tracks.get(trackId);
            if (reply == null) throw new ApiError(404, 5004, "Track not found");
            if (reply.userId != me.id) throw new ApiError(403, 5005, "You can only answer with your own track");
            if (reply.battleId != null) throw new ApiError(400, 5000, "This track is in a battle already");
            State.Track inviter = c.state.tracks.get(invite.trackId);
            if (inviter.userId == me.id) throw new ApiError(400, 5000, "You can't accept your own invite");
            if (invite.targetUserId != null && invite.targetUserId != me.id) throw new ApiError(403, 5005, "This invite is for another user");
            c.state.invites.remove(invite.id);
            State.Battle b = c.state.postBattle(inviter, reply);
            b.feat = invite.feat || "true".equals(c.form.get("feat"));
            return Json.battle(c.state, b, me, null, c.baseUrl);
        }
    }
}
