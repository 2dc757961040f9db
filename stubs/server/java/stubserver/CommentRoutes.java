// Stand-in for the app's backend server (not the real one): comments on tracks, battles and
// photos, and replies to comments (parentUid "cm:<id>"); their author edits them, other users
// mark them as spam, the content's owner pins one (listed first). Also the items that comments are
// on, by uid (commentable-entities, uid-entities). A posted comment is kept in State, is
// listed under its parent, counts in the parent's commentCount, and shows in the activity list of
// the content's owner (and of a mentioned @username).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static final int MAX_LENGTH = 1000;

    static void register(Router r) {
        r.add("GET", "comments", CommentRoutes::list);
        r.add("POST", "comments", CommentRoutes::post);
        r.add("GET", "comments/{uid}", CommentRoutes::get);
        r.add("DELETE", "comments/{uid}", CommentRoutes::delete);
        r.add("PATCH", "comments/{uid}/text", CommentRoutes::edit);
        r.add("PATCH", "comments/{uid}/spam", CommentRoutes::spam);
        r.add("PATCH", "comments/{uid}/pinned", CommentRoutes::pin);
        r.add("GET", "commentable-entities/{uid}", CommentRoutes::commentable);
        r.add("GET", "uid-entities/{uid}", CommentRoutes::entity);
    }

    /** Body CommentUpdateBody: the author's new text. */
    static Object edit(Call c) {
        State.User me = c.requireUser();
        State.Comment cm = find(c);
        if (cm.userId != me.id) throw new ApiError(403, 5005, "You can edit only your own comment");
        String text = c.str("text");
        if (text == null || text.isBlank()) throw new ApiError(400, 5000, "Write something first");
        if (text.length() > MAX_LENGTH) throw new ApiError(400, 5000, "A comment can have at most " + MAX_LENGTH + " characters");
        cm.text = text.trim();
        cm.editedAt = c.state.now();
        return null;
    }

    /** Body CommentSpamBody: isSpam; marks another user's comment as spam, or takes the mark back. Answers the Comment. */
    static Object spam(Call c) {
        State.User me = c.requireUser();
        State.Comment cm = find(c);
        if (cm.userId == me.id) throw new ApiError(409, 5009, "This is your own comment");
        if (c.json.has("isSpam") && c.json.get("isSpam").getAsBoolean()) cm.spamBy.add(me.id);
        else cm.spamBy.remove(me.id);
        return Json.comment(c.state, cm, me);
    }

    /** Body CommentPinnedStateRequestBody: pinned; the content's owner pins one top-level comment. Answers the Comment. */
    static Object pin(Call c) {
        State.User me = c.requireUser();
        State.Comment cm = find(c);
        if (cm.parentUid.startsWith("cm:") || c.state.ownerOf(cm.parentUid) != me.id) {
            throw new ApiError(403, 5005, "Only the owner of the content can pin a comment");
        }
        boolean pinned = c.json.has("pinned") && c.json.get("pinned").getAsBoolean();
        if (pinned) for (State.Comment other : c.state.commentsOn(cm.parentUid)) other.pinned = false;
        cm.pinned = pinned;
        return Json.comment(c.state, cm, me);
    }

    /**
     * CommentableEntity: the item whose comments are shown (a track, battle, photo, contest; or a
     * comment, for its replies, with the uid it is on as parentUid) and its description.
     */
    static Object commentable(Call c) {
        String uid = c.path.get("uid");
        JsonObject o = new JsonObject();
        Integer commentId = ProfileRoutes.idOf(uid, "cm");
        if (commentId != null && c.state.comments.containsKey(commentId)) {
            State.Comment cm = c.state.comments.get(commentId);
            o.add("dto", Json.feedComment(c.state, cm, c.user()));
            o.addProperty("description", cm.text);
            o.addProperty("parentUid", cm.parentUid);
            return o;
        }
        JsonObject dto = (JsonObject) entity(c);
        o.add("dto", dto);
        if (dto.has("comment")) o.add("description", dto.get("comment"));
        else if (dto.has("info")) o.add("description", dto.get("info"));
        return o;
    }

    /** A Feed by its uid: a track, battle, photo or contest. */
    static Object entity(Call c) {
        String uid = c.path.get("uid");
        JsonObject item = Json.feedItem(c.state, uid, c.user(), c.baseUrl);
        if (item == null && uid.startsWith("to:")) item = ContestRoutes.contest(c, ContestRoutes.find(c));
        if (item == null) item = DiscoveryRoutes.tvItem(c, uid);
        if (item == null) throw new ApiError(404, 5004, "Not found");
        return item;
    }

    /**
     * GetTypedPagingListResultResponse<Comment>: the comments under parentUid, in the order of
     * sortingStrategy (OLDEST_FIRST, or newest first for the others); cursor is an offset;
     * aroundCommentUid starts the page so that the comment is in it.
     */
    static Object list(Call c) {
        String parentUid = c.query.get("parentUid");
        if (parentUid == null || !c.state.exists(parentUid)) throw new ApiError(404, 5004, "Nothing to comment here");
        List<State.Comment> all = new ArrayList<>(c.state.commentsOn(parentUid));
        if (!"OLDEST_FIRST".equals(c.query.get("sortingStrategy"))) java.util.Collections.reverse(all);
        all.sort((a, b) -> Boolean.compare(b.pinned, a.pinned));
        int count = Math.max(1, Math.min(100, c.intQuery("count", 20)));
        int from = 0;
        String cursor = c.query.get("cursor"), around = c.query.get("aroundCommentUid");
        if (cursor != null && !cursor.isEmpty()) {
            Integer n = ProfileRoutes.parse(cursor);
            if (n == null || n < 0) throw new ApiError(400, 5000, "Bad cursor");
            from = n;
        } else if (around != null && !around.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (("cm:" + all.get(i).id).equals(around)) from = Math.max(0, i - count / 2);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) result.add(Json.comment(c.state, all.get(i), c.user()));
        JsonObject o = new JsonObject();
        o.add("result", result);
        if (from + count < all.size()) o.addProperty("nextCursor", String.valueOf(from + count));
        if (from > 0) o.addProperty("prevCursor", String.valueOf(Math.max(0, from - count)));
        return o;
    }

    /** Body SendMessageRequest: parentUid, text. Answers the Comment. */
    static Object post(Call c) {
        State.User me = c.requireUser();
        String parentUid = c.str("parentUid"), text = c.str("text");
        if (parentUid == null || !c.state.exists(parentUid)) throw new ApiError(404, 5004, "Nothing to comment here");
        if (text == null || text.isBlank()) throw new ApiError(400, 5000, "Write something first");
        if (text.length() > MAX_LENGTH) throw new ApiError(400, 5000, "A comment can have at most " + MAX_LENGTH + " characters");
        State.Comment cm = c.state.postComment(me.id, parentUid, text.trim());
        return Json.comment(c.state, cm, me);
    }

    static Object get(Call c) {
        return Json.comment(c.state, find(c), c.user());
    }

    /** The author, or the owner of the commented content, deletes a comment and its replies. */
    static Object delete(Call c) {
        State.User me = c.requireUser();
        State.Comment cm = find(c);
        if (cm.userId != me.id && c.state.ownerOf(Json.rootOf(c.state, cm)) != me.id) {
            throw new ApiError(403, 5005, "You can't delete this comment");
        }
        remove(c.state, cm);
        return null;
    }

    private static void remove(State s, State.Comment cm) {
        for (State.Comment reply : s.commentsOn("cm:" + cm.id)) remove(s, reply);
        s.comments.remove(cm.id);
    }

    private static State.Comment find(Call c) {
        Integer id = ProfileRoutes.idOf(c.path.get("uid"), "cm");
        State.Comment cm = id == null ? null : c.state.comments.get(id);
        if (cm == null) throw new ApiError(404, 5004, "Comment not found");
        return cm;
    }
}
