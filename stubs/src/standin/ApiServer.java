/*
 * Stand-in for the WelmeBex API server: an HTTP server on 127.0.0.1 with in-memory state (players,
 * clans, link codes, tokens, server preferences, queue, events, presence) seeded from
 * stubs/data/api-seed.json; each answer is computed from the request and that state.
 * Run: java standin.ApiServer PORT [SEED]; typed "online NAME" / "offline NAME" set a presence.
 * Changes of state are printed with "[api]".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ApiServer {
    private static final List<String> TIERS = List.of("HT1", "LT1", "HT2", "LT2", "HT3", "LT3", "HT4", "LT4", "HT5", "LT5");

    private final JsonObject seed;
    private final Path dataDir;
    private final long started = System.currentTimeMillis();
    private final Map<String, String> tokens = new HashMap<>(); // token -> account uuid
    private final Map<String, Map<String, String>> prefs = new HashMap<>(); // account -> server id -> mode
    private final Map<String, JsonObject> queue = new HashMap<>(); // account -> {mode, ranked, polls}
    private final Map<String, Boolean> online = new HashMap<>(); // player uuid -> online
    private HttpServer http;

    /** An answer other than 200, with the API's "error" text. */
    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiServer(Path seedFile) throws Exception {
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        dataDir = seedFile.getParent();
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(Path.of(args.length > 1 ? args[1] : "stubs/data/api-seed.json"));
        System.out.println("[api] listening on http://127.0.0.1:" + api.start(Integer.parseInt(args[0])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w.length == 2 && w[0].matches("online|offline")) api.setOnline(w[1], w[0].equals("online"));
        }
    }

    /** Starts serving and returns the port (0 takes a free one). */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() { http.stop(0); }

    public synchronized void setOnline(String name, boolean isOnline) {
        JsonObject p = player(name);
        online.put(s(p, "uuid"), isOnline);
        System.out.println("[api] presence " + s(p, "name") + (isOnline ? " online" : " offline"));
    }

    private synchronized void handle(HttpExchange ex) {
        int status = 200;
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath(), auth = ex.getRequestHeaders().getFirst("Authorization");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/skins/")) {
                JsonObject p = player(path.substring(7).replace(".png", ""));
                if (p == null) throw new Refused(404, "Unknown player");
                out = Files.readAllBytes(dataDir.resolve(s(p, "skin")));
            } else {
                JsonObject request = body.isBlank() ? null : JsonParser.parseString(body).getAsJsonObject();
                String account = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                out = answer(path, request, account).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof Refused r ? r.status : 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", e instanceof Refused ? e.getMessage() : "Bad request: " + e);
            out = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        try (ex) {
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            System.out.println("[api] could not answer: " + e);
        }
    }

    private JsonObject answer(String path, JsonObject body, String account) throws Refused {
        JsonObject a = new JsonObject();
        switch (path) {
            case "/link" -> {
                JsonElement uuid = seed.getAsJsonObject("link_codes").remove(s(body, "code"));
                if (uuid == null) throw new Refused(403, "Unknown or used link code");
                return token(uuid.getAsString());
            }
            case "/auth/refresh" -> {
                return token(linked(account));
            }
            case "/kits" -> a.add("kits", seed.get("kits"));
            case "/servers/prefs" -> {
                Map<String, String> mine = prefs.computeIfAbsent(linked(account), k -> new HashMap<>());
                if (body != null) {
                    if (server(s(body, "id")) == null) throw new Refused(404, "Unknown server " + s(body, "id"));
                    if (!s(body, "mode").matches("normal|unfavored|disabled")) throw new Refused(400, "Unknown mode " + s(body, "mode"));
                    mine.put(s(body, "id"), s(body, "mode"));
                    System.out.println("[api] server " + s(body, "id") + " set " + s(body, "mode"));
                }
                JsonArray servers = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("servers")) {
                    JsonObject server = e.getAsJsonObject().deepCopy();
                    server.addProperty("mode", mine.getOrDefault(s(server, "id"), "normal"));
                    server.addProperty("waiting", queue.size());
                    servers.add(server);
                }
                a.add("servers", servers);
                a.add("queue_open", seed.get("queue_open"));
                a.add("unfavored_after", seed.get("unfavored_after"));
            }
            case "/queue/join" -> {
                if (!seed.get("queue_open").getAsBoolean()) throw new Refused(409, "The queue is closed");
                JsonObject q = body.deepCopy();
                q.addProperty("polls", 0);
                queue.put(linked(account), q);
                String what = (q.get("ranked").getAsBoolean() ? "ranked " : "unranked ") + s(q, "mode");
                System.out.println("[api] queued " + account + " " + what);
                a.addProperty("message", "Searching for a " + what + " match...");
            }
            case "/queue/leave" -> a.addProperty("message", queue.remove(linked(account)) == null ? "Not in the queue" : "Left the queue");
            case "/queue/status" -> {
                return queueStatus(linked(account));
            }
            case "/events" -> {
                JsonArray events = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject().deepCopy();
                    event.addProperty("open", isOpen(event));
                    events.add(event);
                }
                a.add("events", events);
            }
            case "/events/join" -> {
                linked(account);
                JsonObject event = null;
                for (JsonElement e : seed.getAsJsonArray("events")) {
                    if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(s(body, "code"))) event = e.getAsJsonObject();
                }
                if (event == null) throw new Refused(404, "Unknown event code " + s(body, "code"));
                if (!isOpen(event)) throw new Refused(409, s(event, "name") + " is not open");
                System.out.println("[api] " + account + " joined event " + s(event, "code"));
                a.addProperty("message", "Joined " + s(event, "name") + ".");
            }
            case "/presence" -> {
                setOnline(linked(account), body.get("online").getAsBoolean());
                JsonArray friends = new JsonArray();
                for (JsonElement f : player(account).getAsJsonArray("friends")) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("name", s(player(f.getAsString()), "name"));
                    friend.addProperty("online", online.getOrDefault(s(player(f.getAsString()), "uuid"), false));
                    friends.add(friend);
                }
                a.add("friends", friends);
            }
            default -> {
                if (path.matches("/players/[^/]+/stats")) return stats(player(path.split("/")[2]), account);
                if (path.startsWith("/rankings/")) return rankings(path.substring(10));
                throw new Refused(404, "No such path " + path);
            }
        }
        return a;
    }

    /** The account behind the request's token; requests that need one are refused without it. */
    private static String linked(String account) throws Refused {
        if (account == null) throw new Refused(401, "Link your WelmeBex account first: /welmebex link <code>");
        return account;
    }

    private JsonObject token(String account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject a = new JsonObject();
        a.addProperty("token", token);
        a.addProperty("expires_at", System.currentTimeMillis() + seed.get("token_minutes").getAsLong() * 60_000L);
        System.out.println("[api] token issued for " + account);
        return a;
    }

    /** The player with the clan's colour and, for a linked account, the relation of the two clans. */
    private JsonObject stats(JsonObject p, String account) throws Refused {
        if (p == null) throw new Refused(404, "Unknown player");
        JsonObject a = p.deepCopy();
        a.remove("clan");
        if (!p.has("clan")) return a;
        String theirs = s(p, "clan");
        JsonObject clan = new JsonObject();
        clan.addProperty("tag", theirs);
        clan.add("color", seed.getAsJsonObject("clans").getAsJsonObject(theirs).get("color"));
        a.add("clan", clan);
        JsonObject me = account == null ? null : player(account);
        if (me == null || !me.has("clan")) return a;
        JsonObject mine = seed.getAsJsonObject("clans").getAsJsonObject(s(me, "clan"));
        if (s(me, "clan").equals(theirs)) a.addProperty("relation", "self_clan");
        else if (mine.getAsJsonArray("enemies").contains(p.get("clan"))) a.addProperty("relation", "enemy_" + theirs);
        else if (mine.getAsJsonArray("allies").contains(p.get("clan"))) a.addProperty("relation", "ally_" + theirs);
        return a;
    }

    /** The players with a WelmeBex tier in the category, best tier first. */
    private JsonObject rankings(String category) throws Refused {
        if (!seed.getAsJsonObject("kits").has(category)) throw new Refused(404, "Unknown category " + category);
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject(), tiers = p.getAsJsonObject("tiers").getAsJsonObject("welmebex");
            if (tiers != null && tiers.has(category)) {
                JsonObject r = new JsonObject();
                r.add("name", p.get("name"));
                r.add("tier", tiers.get(category));
                r.addProperty("points", (TIERS.size() - TIERS.indexOf(tiers.get(category).getAsString())) * 10);
                ranked.add(r);
            }
        }
        ranked.sort(Comparator.comparingInt(r -> -r.get("points").getAsInt()));
        JsonArray players = new JsonArray();
        for (JsonObject r : ranked) {
            r.addProperty("rank", players.size() + 1);
            players.add(r);
        }
        JsonObject a = new JsonObject();
        a.add("players", players);
        return a;
    }

    /** Queued until the seeded number of polls, then matched on the best online server the account allows. */
    private JsonObject queueStatus(String account) {
        JsonObject a = new JsonObject(), q = queue.get(account);
        if (q == null) {
            a.addProperty("state", "idle");
            a.addProperty("message", "Not in the queue");
            return a;
        }
        int polls = q.get("polls").getAsInt() + 1;
        q.addProperty("polls", polls);
        Map<String, String> mine = prefs.getOrDefault(account, Map.of());
        JsonObject best = null;
        for (JsonElement e : seed.getAsJsonArray("servers")) {
            JsonObject server = e.getAsJsonObject();
            if (server.get("online").getAsBoolean() && !"disabled".equals(mine.get(s(server, "id")))
                    && (best == null || rank(server, mine) < rank(best, mine))) best = server;
        }
        a.addProperty("state", best != null && polls >= seed.get("match_after_polls").getAsInt() ? "matched" : "queued");
        a.addProperty("message", best == null ? "No server available" : "Searching... poll " + polls);
        if (s(a, "state").equals("matched")) {
            queue.remove(account);
            JsonObject match = new JsonObject();
            match.add("address", best.get("address"));
            match.addProperty("ticket", UUID.randomUUID().toString());
            a.add("match", match);
            System.out.println("[api] match for " + account + " on " + s(match, "address") + " ticket " + s(match, "ticket"));
        }
        return a;
    }

    /** Normal servers before unfavored ones, then the lower priority number. */
    private static int rank(JsonObject server, Map<String, String> prefs) {
        return ("unfavored".equals(prefs.get(s(server, "id"))) ? 1000 : 0) + server.get("priority").getAsInt();
    }

    private boolean isOpen(JsonObject event) {
        return System.currentTimeMillis() - started >= event.get("opens_after_seconds").getAsLong() * 1000L;
    }

    private JsonObject player(String uuidOrName) {
        for (JsonElement e : seed.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "uuid").equalsIgnoreCase(uuidOrName) || s(p, "name").equalsIgnoreCase(uuidOrName)) return p;
        }
        return null;
    }

    private JsonObject server(String id) {
        for (JsonElement e : seed.getAsJsonArray("servers")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
