// Stand-in for the app's backend server (not the real one): the older private chats (REST) and
// the user search. A chat ("ch:<id>") holds its members and their messages ("ms:<id>"); GET chats
// lists the caller's chats with their last message, POST chats opens the chat of a set of users
// (the one they already share, or a new one), GET messages pages a chat's messages newest first,
// POST messages adds one (members only, with a verified email), DELETE messages/{uid} removes the
// caller's own message. GET users/search finds users by user name or display name.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class ChatRoutes {

    private ChatRoutes() {
    }

    /** The longest message the server takes (the app's default limit). */
    static final int MAX_LENGTH = 800;

    static final class Chat {
        int id;
        TreeSet<Integer> members = new TreeSet<>();
        long createdAt;
        /** When a message was last added or deleted. */
        long modifiedAt;
        /** member id -> id of the newest message the member has loaded. */
        final Map<Integer, Integer> readUpTo = new HashMap<>();
    }

    static final class Message {
        int id, chatId, userId;
        String text;
        long createdAt;
    }

    /** The chats and their messages, kept in State (State.chats). */
    static final class Store {
        final Map<Integer, Chat> chats = new LinkedHashMap<>();
        final Map<Integer, Message> messages = new LinkedHashMap<>();
        int nextChatId = 1, nextMessageId = 1;

        List<Message> messagesOf(int chatId) {
            List<Message> out = new ArrayList<>();
            for (Message m : messages.values()) if (m.chatId == chatId) out.add(m);
            out.sort(Comparator.comparingInt((Message m) -> m.id).reversed());
            return out;
        }
    }

    static void register(Router r) {
        r.add("GET", "chats", ChatRoutes::chats);
        r.add("POST", "chats", ChatRoutes::createChat);
        r.add("GET", "messages", ChatRoutes::messages);
        r.add("POST", "messages", ChatRoutes::send);
        r.add("DELETE", "messages/{uid}", ChatRoutes::delete);
        r.add("GET", "users/search", ChatRoutes::searchUsers);
    }

    /** GetChatsResponse: all the caller's chats, newest first, and "since", the server's time. */
    static Object chats(Call c) {
        State.User me = c.requireUser();
        List<Chat> mine = new ArrayList<>();
        for (Chat chat : c.state.chats.chats.values()) if (chat.members.contains(me.id)) mine.add(chat);
        mine.sort(Comparator.comparingLong((Chat ch) -> lastUpdated(c.state, ch)).reversed());
        JsonArray result = new JsonArray();
        for (Chat chat : mine) result.add(chat(c.state, chat, me));
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.addProperty("since", c.state.now());
        return o;
    }

    /** Body CreateChatRequest {userIds}: the caller and the others; the chat they share, or a new one. */
    static Object createChat(Call c) {
        State.User me = c.requireUser();
        JsonElement ids = c.json.get("userIds");
        if (ids == null || !ids.isJsonArray()) throw new ApiError(400, 5000, "userIds is required");
        TreeSet<Integer> members = new TreeSet<>();
        members.add(me.id);
        for (JsonElement e : ids.getAsJsonArray()) {
            int id = e.getAsInt();
            if (!c.state.users.containsKey(id)) throw new ApiError(404, 5004, "User not found");
            members.add(id);
        }
        if (members.size() < 2) throw new ApiError(400, 5000, "Choose someone to chat with");
        Store store = c.state.chats;
        for (Chat chat : store.chats.values()) {
            if (chat.members.equals(members)) return chat(c.state, chat, me);
        }
        Chat chat = new Chat();
        chat.id = store.nextChatId++;
        chat.members = members;
        chat.createdAt = chat.modifiedAt = c.state.now();
        store.chats.put(chat.id, chat);
        return chat(c.state, chat, me);
    }

    /**
     * GetMessagesResponse: up to count messages of the chat parentUid, newest first. afterUid:
     * those older than that message; beforeUid: those newer; aroundUid: the page that holds it.
     */
    static Object messages(Call c) {
        State.User me = c.requireUser();
        Chat chat = memberChat(c, c.query.get("parentUid"), me);
        List<Message> all = c.state.chats.messagesOf(chat.id);
        int count = Math.max(1, Math.min(100, c.intQuery("count", 30)));
        String after = c.query.get("afterUid"), before = c.query.get("beforeUid"), around = c.query.get("aroundUid");
        List<Message> page = new ArrayList<>();
        if (after != null) {
            int id = messageId(after);
            for (Message m : all) if (m.id < id && page.size() < count) page.add(m);
        } else if (before != null) {
            int id = messageId(before);
            for (Message m : all) if (m.id > id && page.size() < count) page.add(m);
        } else {
            int from = 0;
            if (around != null) {
                int id = messageId(around);
                for (int i = 0; i < all.size(); i++) if (all.get(i).id == id) from = Math.max(0, i - count / 2);
            }
            page.addAll(all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())));
        }
        if (!all.isEmpty()) chat.readUpTo.merge(me.id, all.get(0).id, Math::max);
        JsonArray result = new JsonArray();
        for (Message m : page) result.add(message(c.state, m, me, chat.modifiedAt));
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    /** Body SendMessageRequest {parentUid, text}: the stored Message. */
    static Object send(Call c) {
        State.User me = c.requireUser();
        Chat chat = memberChat(c, c.str("parentUid"), me);
        String text = c.str("text") == null ? "" : c.str("text").trim();
        if (text.isEmpty()) throw new ApiError(400, 5000, "Write a message first");
        if (text.length() > MAX_LENGTH) throw new ApiError(400, 5000, "The message is too long");
        if (!me.emailVerified) throw new ApiError(400, 5056, "Verify your email to write messages");
        Store store = c.state.chats;
        Message m = new Message();
        m.id = store.nextMessageId++;
        m.chatId = chat.id;
        m.userId = me.id;
        m.text = text;
        m.createdAt = c.state.now();
        store.messages.put(m.id, m);
        long listModifiedBefore = chat.modifiedAt;
        chat.modifiedAt = m.createdAt;
        chat.readUpTo.merge(me.id, m.id, Math::max);
        return message(c.state, m, me, listModifiedBefore);
    }

    /** Only the author deletes a message. */
    static Object delete(Call c) {
        State.User me = c.requireUser();
        Message m = c.state.chats.messages.get(messageId(c.path.get("uid")));
        if (m == null) throw new ApiError(404, 5004, "Message not found");
        if (m.userId != me.id) throw new ApiError(403, 5003, "You can delete only your own messages");
        c.state.chats.messages.remove(m.id);
        c.state.chats.chats.get(m.chatId).modifiedAt = c.state.now();
        return null;
    }

    /**
     * GetListUsersResponse: the users whose user name or display name holds q (all for an empty q),
     * by user name; returnMe=false leaves out the caller; unless ignoreRegion, the users of the
     * caller's region come first. start and count page the list.
     */
    static Object searchUsers(Call c) {
        State.User me = c.user();
        String q = c.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        boolean returnMe = Boolean.parseBoolean(c.query.get("returnMe"));
        boolean ignoreRegion = Boolean.parseBoolean(c.query.get("ignoreRegion"));
        List<State.User> found = new ArrayList<>();
        for (State.User u : c.state.users.values()) {
            if (me != null && u.id == me.id && !returnMe) continue;
            String name = u.userName.toLowerCase(Locale.ROOT);
            String display = u.displayName == null ? "" : u.displayName.toLowerCase(Locale.ROOT);
            if (name.contains(q) || display.contains(q)) found.add(u);
        }
        Comparator<State.User> order = Comparator.comparing(u -> u.userName.toLowerCase(Locale.ROOT));
        if (!ignoreRegion && me != null && me.region != null) {
            order = Comparator.<State.User, Boolean>comparing(u -> !me.region.equals(u.region)).thenComparing(order);
        }
        found.sort(order);
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(0, c.intQuery("count", 20));
        JsonArray result = new JsonArray();
        found.stream().skip(start).limit(count).forEach(u -> result.add(Json.user(c.state, u, me)));
        return ProfileRoutes.result(result);
    }

    private static Chat memberChat(Call c, String uid, State.User me) {
        Integer id = ProfileRoutes.idOf(uid, "ch");
        Chat chat = id == null ? null : c.state.chats.chats.get(id);
        if (chat == null) throw new ApiError(404, 5004, "Chat not found");
        if (!chat.members.contains(me.id)) throw new ApiError(403, 5003, "You are not in this chat");
        return chat;
    }

    private static int messageId(String uid) {
        Integer id = ProfileRoutes.idOf(uid, "ms");
        if (id == null) throw new ApiError(404, 5004, "Message not found");
        return id;
    }

    private static long lastUpdated(State s, Chat chat) {
        List<Message> messages = s.chats.messagesOf(chat.id);
        return messages.isEmpty() ? chat.createdAt : messages.get(0).createdAt;
    }

    /** v2.model.Chat as the caller sees it: titled by the other members, read when the caller has loaded its newest message. */
    static JsonObject chat(State s, Chat chat, State.User me) {
        List<String> names = new ArrayList<>();
        State.User other = null;
        for (int id : chat.members) {
            if (id == me.id) continue;
            State.User u = s.users.get(id);
            if (other == null) other = u;
            names.add(u.displayName == null ? u.userName : u.displayName);
        }
        List<Message> messages = s.chats.messagesOf(chat.id);
        JsonObject o = new JsonObject();
        o.addProperty("uid", "ch:" + chat.id);
        o.addProperty("title", String.join(", ", names));
        if (chat.members.size() == 2 && other != null) o.addProperty("relatedUid", String.valueOf(other.id));
        if (!messages.isEmpty()) o.addProperty("lastMessage", messages.get(0).text);
        o.addProperty("lastUpdatedAt", lastUpdated(s, chat));
        o.addProperty("online", false);
        o.addProperty("deleted", false);
        o.addProperty("read", messages.isEmpty() || chat.readUpTo.getOrDefault(me.id, 0) >= messages.get(0).id);
        return o;
    }

    /** v2.model.Message. */
    static JsonObject message(State s, Message m, State.User viewer, long listModifiedAt) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "ms:" + m.id);
        o.add("user", Json.user(s, s.users.get(m.userId), viewer));
        o.addProperty("text", m.text);
        o.addProperty("voteCount", 0);
        o.addProperty("voted", false);
        o.addProperty("createdAt", m.createdAt);
        o.addProperty("messageListLastModifiedAt", listModifiedAt);
        o.addProperty("expert", false);
        return o;
    }
}
