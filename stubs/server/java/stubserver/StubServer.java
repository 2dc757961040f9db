// Stand-in for the app's backend server (IWebApi in data/network/WebApiManager.kt), not the real
// one: a small HTTP server on 127.0.0.1 that keeps its state in memory (State) and answers the
// calls of the app's start and main screen. The app's root_url_* strings point at url().
//
// Usage from a test:
//     StubServer server = StubServer.start(0);   // 0 = any free port
//     String root = server.url();                // "http://127.0.0.1:<port>/"
//     ... server.state() to seed or inspect ...
//     server.stop();
// From a shell: java -cp target/test-classes:<gson jar> stubserver.StubServer  (port 8089)
//
// To add an endpoint: register a handler in one of the *Routes classes (or a new one listed in
// start) with router.add(method, "path/{param}", handler); a handler returns a JsonElement, a
// Router.Reply, or null (200 with an empty body), or throws Router.ApiError.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state = new State();
    private final Router router = new Router();

    private StubServer(int port) throws IOException {
        AuthRoutes.register(router);
        ConfigRoutes.register(router);
        UserRoutes.register(router);
        FeedRoutes.register(router);
        AccountRoutes.register(router);
        TrackRoutes.register(router);
        ProfileRoutes.register(router);
        DiscoveryRoutes.register(router);
        ActivityRoutes.register(router);
        RewardRoutes.register(router);
        MessengerRoutes.register(router);
        ChatRoutes.register(router);
        PushRoutes.register(router);
        CommentRoutes.register(router);
        CrewRoutes.register(router);
        ContestRoutes.register(router);
        PlaylistRoutes.register(router);
        BeatRoutes.register(router);
        MediaRoutes.register(router);
        OnboardingRoutes.register(router);
        StatisticsRoutes.register(router);
        UserSearchRoutes.register(router);
        SkinRoutes.register(router);
        ExpertRoutes.register(router);
        Judge4JudgeRoutes.register(router);
        ShopRoutes.register(router);
        SettingsRoutes.register(router);
        PurchaseRoutes.register(router);
        PlaybackRoutes.register(router);
        DraftRoutes.register(router);
        TopRoutes.register(router);
        HotRoutes.register(router);
        SearchRoutes.register(router);
        StudioRoutes.register(router);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server bound to 127.0.0.1 on the port (0 for any free port). */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot listen on port " + port, e);
        }
    }

    /** Stops the server; it returns once the port is free for the next server. */
    public void stop() {
        int port = http.getAddress().getPort();
        http.stop(0);
        executor.shutdownNow();
        // the listening socket closes only when the server's selector lets it go
        for (int i = 0; i < 100; i++) {
            try (ServerSocket probe = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** The root URL, with a trailing slash, as Retrofit's base URL wants it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public State state() {
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server listening on " + server.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body = null;
        Map<String, String> headers = Map.of();
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Router.Match match = router.find(method, path);
            if (match == null) {
                System.err.println("stub server: no route for " + method + " " + path);
                throw new Router.ApiError(404, 404, "Not served by the stub server: " + method + " " + path);
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object result;
            synchronized (state) {
                Router.Call call = new Router.Call(state, url(), match.pathParams(), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), text, ex.getRequestHeaders().getFirst("X-Auth-Token"));
                result = match.handler().handle(call);
            }
            if (result instanceof MediaRoutes.Media media) {
                ex.getResponseHeaders().set("Content-Type", media.contentType());
                ex.sendResponseHeaders(200, media.bytes().length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(media.bytes());
                }
                ex.close();
                return;
            }
            if (result instanceof Router.Reply reply) {
                status = reply.status();
                body = reply.body();
                headers = reply.headers();
            } else {
                body = (JsonElement) result;
            }
        } catch (Router.ApiError e) {
            status = e.status;
            body = e.body();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = new Router.ApiError(500, 500, "Stub server error: " + e).body();
        }
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
