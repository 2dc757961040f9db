// Stand-in for the app's backend server (not the real one): the route table by method and path
// pattern, the parsed request (Call), and the error answer the app reads (ErrorResponse).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Router {

    /** Answers one call: a JsonElement (sent as JSON), a Reply, or null (200, empty body). */
    interface Handler {
        Object handle(Call call);
    }

    /** An answer with its own status and headers. */
    record Reply(int status, JsonElement body, Map<String, String> headers) {
    }

    /** The error answer: {"errorCode", "devMsg", "userMsg"} with an HTTP status. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int errorCode;

        ApiError(int status, int errorCode, String userMsg) {
            super(userMsg);
            this.status = status;
            this.errorCode = errorCode;
        }

        JsonObject body() {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", errorCode);
            o.addProperty("devMsg", getMessage());
            o.addProperty("userMsg", getMessage());
            return o;
        }
    }

    private record Route(String method, String[] parts, int params, Handler handler) {
    }

    record Match(Handler handler, Map<String, String> pathParams) {
    }

    private final List<Route> routes = new ArrayList<>();

    /** Pattern: a path relative to the root URL, "{name}" marks a path parameter. */
    void add(String method, String pattern, Handler handler) {
        String[] parts = pattern.split("/");
        int params = 0;
        for (String p : parts) {
            if (p.startsWith("{")) params++;
        }
        routes.add(new Route(method, parts, params, handler));
    }

    /** The matching route with the fewest parameters, so "users/self/profile" beats "users/{userId}/profile". */
    Match find(String method, String path) {
        String[] parts = path.split("/");
        Route best = null;
        Map<String, String> bestParams = null;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != parts.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String p = r.parts[i];
                if (p.startsWith("{")) params.put(p.substring(1, p.length() - 1), parts[i]);
                else ok = p.equals(parts[i]);
            }
            if (ok && (best == null || r.params < best.params)) {
                best = r;
                bestParams = params;
            }
        }
        return best == null ? null : new Match(best.handler, bestParams);
    }

    /** One request: path parameters, query, form fields or JSON body, headers, and the caller's session. */
    static final class Call {
        final State state;
        final String baseUrl;
        final Map<String, String> path;
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonObject json;
        final String token;

        Call(State state, String baseUrl, Map<String, String> path, String rawQuery, String contentType, String body, String token) {
            this.state = state;
            this.baseUrl = baseUrl;
            this.path = path;
            this.query = decodeForm(rawQuery);
            boolean isForm = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
            boolean isMultipart = contentType != null && contentType.startsWith("multipart/form-data");
            this.form = isForm ? decodeForm(body) : isMultipart ? decodeMultipart(contentType, body) : Map.of();
            JsonObject parsed = null;
            if (!isForm && body != null && body.trim().startsWith("{")) {
                try {
                    parsed = JsonParser.parseString(body).getAsJsonObject();
                } catch (JsonParseException e) {
                    throw new ApiError(400, 5000, "The request body is not valid JSON");
                }
            }
            this.json = parsed != null ? parsed : new JsonObject();
            this.token = token == null || token.isEmpty() ? null : token;
        }

        /** The signed-in user of the X-Auth-Token header, or null. */
        State.User user() {
            return state.userForToken(token);
        }

        State.User requireUser() {
            State.User u = user();
            if (u == null) throw new ApiError(401, 5001, "Please sign in again");
            return u;
        }

        String str(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int intQuery(String key, int fallback) {
            String v = query.get(key);
            if (v == null || v.isEmpty()) return fallback;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, 5000, "Bad parameter " + key);
            }
        }

        int intPath(String key) {
            try {
                return Integer.parseInt(path.get(key));
            } catch (NumberFormatException e) {
                throw new ApiError(404, 5004, "Not found");
            }
        }

        /**
         * The parts of a multipart body: a text part under its name (a JSON string part, as
         * Retrofit's Gson converter sends it, without its quotes); a file part under its name
         * with "file:" and its size in bytes (of the body as read, as text).
         */
        private static Map<String, String> decodeMultipart(String contentType, String body) {
            Map<String, String> map = new HashMap<>();
            int at = contentType.indexOf("boundary=");
            if (at < 0 || body == null) return map;
            String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String head = part.substring(0, headerEnd);
                String value = part.substring(headerEnd + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (head.contains("filename=")) {
                    map.put(name.group(1), "file:" + value.length());
                } else if (head.toLowerCase().contains("application/json")) {
                    try {
                        JsonElement e = JsonParser.parseString(value);
                        map.put(name.group(1), e.isJsonPrimitive() ? e.getAsString() : e.toString());
                    } catch (JsonParseException e) {
                        map.put(name.group(1), value);
                    }
                } else {
                    map.put(name.group(1), value);
                }
            }
            return map;
        }

        private static Map<String, String> decodeForm(String s) {
            Map<String, String> map = new HashMap<>();
            if (s == null || s.isEmpty()) return map;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }
    }
}
