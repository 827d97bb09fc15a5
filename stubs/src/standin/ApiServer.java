/*
 * Stand-in for the WelmeBex API server: HTTP on 127.0.0.1, state seeded from stubs/data; typed
 * "online NAME" / "offline NAME".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public final class ApiServer {
    private static final List<String> TIERS = List.of("HT1", "LT1", "HT2", "LT2", "HT3", "LT3", "HT4", "LT4", "HT5", "LT5");
    private final JsonObject seed;
    private final long started = System.currentTimeMillis();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> prefs = new HashMap<>();
    private final Map<String, Integer> queuePolls = new HashMap<>();
    private final Map<String, Boolean> online = new HashMap<>();

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiServer() throws Exception {
        seed = JsonParser.parseString(Files.readString(Path.of("stubs/data/api-seed.json"))).getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer();
        System.out.println("[api] listening on port " + api.start(Integer.parseInt(args[0])));
        for (Scanner in = new Scanner(System.in); in.hasNext(); ) api.setOnline(in.next().equals("online"), in.next());
    }

    public int start(int port) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void setOnline(boolean isOnline, String who) {
        online.put(s(player(who), "uuid"), isOnline);
        System.out.println("[api] presence " + s(player(who), "name") + (isOnline ? " online" : " offline"));
    }

    private synchronized void handle(HttpExchange ex) {
        int status = 200;
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath(), auth = ex.getRequestHeaders().getFirst("Authorization");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = path.startsWith("/skins/") ? Files.readAllBytes(Path.of("stubs/data", s(find(path.substring(7, path.length() - 4)), "skin")))
                    : answer(path, body.isBlank() ? null : JsonParser.parseString(body).getAsJsonObject(),
                    auth == null ? null : tokens.get(auth.replace("Bearer ", ""))).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = e instanceof Refused r ? r.status : 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            out = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        try (ex) {
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        }
    }

    private JsonObject answer(String path, JsonObject body, String account) throws Refused {
        JsonObject a = new JsonObject();
        if (path.equals("/link")) {
            JsonElement uuid = seed.getAsJsonObject("link_codes").remove(s(body, "code"));
            if (uuid == null) throw new Refused(403, "Unknown or used link code");
            return token(uuid.getAsString());
        } else if (path.equals("/kits")) {
            a.add("kits", seed.get("kits"));
        } else if (path.matches("/players/.+/stats")) {
            return stats(find(path.split("/")[2]), account);
        } else if (path.startsWith("/rankings/")) {
            String category = path.substring(10);
            if (!seed.getAsJsonObject("kits").has(category)) throw new Refused(404, "Unknown category " + category);
            JsonArray players = new JsonArray();
            for (String tier : TIERS) {
                for (JsonElement e : seed.getAsJsonArray("players")) {
                    JsonObject p = e.getAsJsonObject(), ranked = new JsonObject();
                    if (!tier.equals(String.valueOf(p.getAsJsonObject("tiers").getAsJsonObject("welmebex").get(category)).replace("\"", ""))) continue;
                    ranked.addProperty("rank", players.size() + 1);
                    ranked.add("name", p.get("name"));
                    ranked.addProperty("tier", tier);
                    ranked.addProperty("points", (TIERS.size() - TIERS.indexOf(tier)) * 10);
                    players.add(ranked);
                }
            }
            a.add("players", players);
        } else if (path.equals("/events")) {
            a.add("events", events());
        } else if (account == null) {
            throw new Refused(401, "Link your WelmeBex account first: /welmebex link <code>");
        } else if (path.equals("/auth/refresh")) {
            return token(account);
        } else if (path.equals("/servers/prefs")) {
            JsonObject mine = prefs.computeIfAbsent(account, k -> new JsonObject());
            if (body != null) {
                if (!s(body, "mode").matches("normal|unfavored|disabled")) throw new Refused(400, "Unknown mode " + s(body, "mode"));
                mine.add(s(body, "id"), body.get("mode"));
                System.out.println("[api] server " + s(body, "id") + " " + s(body, "mode"));
            }
            JsonArray servers = seed.getAsJsonArray("servers").deepCopy();
            for (JsonElement e : servers) {
                e.getAsJsonObject().addProperty("mode", mode(mine, e.getAsJsonObject()));
                e.getAsJsonObject().addProperty("waiting", queuePolls.size());
            }
            a.add("servers", servers);
            a.add("queue_open", seed.get("queue_open"));
            a.add("unfavored_after", seed.get("unfavored_after"));
        } else if (path.equals("/queue/join")) {
            queuePolls.put(account, 0);
            a.addProperty("message", "Searching for a " + (body.get("ranked").getAsBoolean() ? "ranked " : "") + s(body, "mode") + " match...");
        } else if (path.equals("/queue/leave")) {
            a.addProperty("message", queuePolls.remove(account) == null ? "Not in the queue" : "Left the queue");
        } else if (path.equals("/queue/status")) {
            return queueStatus(account);
        } else if (path.equals("/events/join")) {
            for (JsonElement e : events()) {
                if (!s(e.getAsJsonObject(), "code").equalsIgnoreCase(s(body, "code"))) continue;
                if (!e.getAsJsonObject().get("open").getAsBoolean()) throw new Refused(409, s(e.getAsJsonObject(), "name") + " is not open");
                System.out.println("[api] event " + s(e.getAsJsonObject(), "code") + " joined by " + account);
                a.addProperty("message", "Joined " + s(e.getAsJsonObject(), "name") + ".");
                return a;
            }
            throw new Refused(404, "Unknown event code " + s(body, "code"));
        } else if (path.equals("/presence")) {
            setOnline(body.get("online").getAsBoolean(), account);
            JsonArray friends = new JsonArray();
            for (JsonElement f : player(account).getAsJsonArray("friends")) {
                JsonObject friend = new JsonObject();
                friend.add("name", player(f.getAsString()).get("name"));
                friend.addProperty("online", online.getOrDefault(s(player(f.getAsString()), "uuid"), false));
                friends.add(friend);
            }
            a.add("friends", friends);
        } else {
            throw new Refused(404, "No such path " + path);
        }
        return a;
    }

    private JsonObject token(String account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject a = new JsonObject();
        a.addProperty("token", token);
        a.addProperty("expires_at", System.currentTimeMillis() + seed.get("token_minutes").getAsLong() * 60_000L);
        return a;
    }

    private JsonObject stats(JsonObject p, String account) {
        JsonObject a = p.deepCopy(), clan = new JsonObject();
        if (!p.has("clan")) return a;
        String theirs = s(p, "clan"), mine = account == null ? null : s(player(account), "clan");
        clan.addProperty("tag", theirs);
        clan.add("color", seed.getAsJsonObject("clans").getAsJsonObject(theirs).get("color"));
        a.add("clan", clan);
        JsonObject relations = mine == null ? new JsonObject() : seed.getAsJsonObject("clans").getAsJsonObject(mine);
        if (theirs.equals(mine)) a.addProperty("relation", "self_clan");
        else if (relations.has("enemies") && relations.getAsJsonArray("enemies").contains(p.get("clan"))) a.addProperty("relation", "enemy_" + theirs);
        else if (relations.has("allies") && relations.getAsJsonArray("allies").contains(p.get("clan"))) a.addProperty("relation", "ally_" + theirs);
        return a;
    }

    /** Queued until the seeded number of polls, then matched on the best online server the account allows. */
    private JsonObject queueStatus(String account) {
        JsonObject a = new JsonObject(), mine = prefs.getOrDefault(account, new JsonObject()), best = null;
        Integer polls = queuePolls.computeIfPresent(account, (k, n) -> n + 1);
        a.addProperty("state", polls == null ? "idle" : "queued");
        a.addProperty("message", polls == null ? "Not in the queue" : "Searching... poll " + polls);
        for (JsonElement e : seed.getAsJsonArray("servers")) {
            JsonObject server = e.getAsJsonObject();
            if (server.get("online").getAsBoolean() && !mode(mine, server).equals("disabled")
                    && (best == null || rank(mine, server) < rank(mine, best))) best = server;
        }
        if (polls != null && best != null && polls >= seed.get("match_after_polls").getAsInt()) {
            queuePolls.remove(account);
            JsonObject match = new JsonObject();
            match.add("address", best.get("address"));
            match.addProperty("ticket", UUID.randomUUID().toString());
            a.addProperty("state", "matched");
            a.add("match", match);
            System.out.println("[api] match on " + s(best, "address") + " ticket " + s(match, "ticket"));
        }
        return a;
    }

    private static String mode(JsonObject prefs, JsonObject server) {
        return prefs.has(s(server, "id")) ? s(prefs, s(server, "id")) : "normal";
    }

    /** Normal servers before unfavored ones, then the lower priority number. */
    private static int rank(JsonObject prefs, JsonObject server) {
        return (mode(prefs, server).equals("unfavored") ? 1000 : 0) + server.get("priority").getAsInt();
    }

    private JsonArray events() {
        JsonArray events = seed.getAsJsonArray("events").deepCopy();
        for (JsonElement e : events) {
            e.getAsJsonObject().addProperty("open", System.currentTimeMillis() - started >= e.getAsJsonObject().get("opens_after_seconds").getAsLong() * 1000L);
        }
        return events;
    }

    private JsonObject find(String uuidOrName) throws Refused {
        JsonObject p = player(uuidOrName);
        if (p == null) throw new Refused(404, "Unknown player " + uuidOrName);
        return p;
    }

    private JsonObject player(String uuidOrName) {
        for (JsonElement e : seed.getAsJsonArray("players")) {
            if (s(e.getAsJsonObject(), "uuid").equalsIgnoreCase(uuidOrName) || s(e.getAsJsonObject(), "name").equalsIgnoreCase(uuidOrName)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
