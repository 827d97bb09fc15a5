/*
 * The matchmaking queue and the account's server preferences, against the API.
 */
package com.welmebex.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

public class MatchmakingManager {
    private static final long POLL_MILLIS = 2000L;

    public record ServerPref(String id, String name, int priority, boolean online, int waiting,
                             String city, String country, String mode) {
    }

    public record PrefsResult(List<ServerPref> servers, boolean queueOpen, int unfavoredAfter, String error) {
    }

    public record Match(String address, String ticket) {
    }

    private final Supplier<String> baseUrl;
    private final AtomicBoolean polling = new AtomicBoolean();
    private volatile boolean queuing;
    private volatile boolean queuedRanked;
    private volatile String queuedGamemode;
    private volatile String statusMessage;
    private volatile long queuedSince;
    private volatile long lastPoll;
    private volatile Match pendingMatch;

    public MatchmakingManager(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isQueuing() { return queuing; }
    public boolean isQueuedRanked() { return queuedRanked; }
    public String getQueuedGamemode() { return queuedGamemode; }
    public String getStatusMessage() { return statusMessage; }
    public long getQueuedSince() { return queuedSince; }

    public Match takePendingMatch() {
        Match match = pendingMatch;
        pendingMatch = null;
        return match;
    }

    public void queue(String gamemode, boolean ranked, Consumer<String> reply) {
        JsonObject body = new JsonObject();
        body.addProperty("mode", gamemode);
        body.addProperty("ranked", ranked);
        ApiHttp.async(() -> {
            try {
                JsonObject answer = ApiHttp.post(baseUrl.get(), "/queue/join", body);
                queuedGamemode = gamemode;
                queuedRanked = ranked;
                queuedSince = System.currentTimeMillis();
                statusMessage = answer.get("message").getAsString();
                queuing = true;
                reply.accept("Queued for " + (ranked ? "ranked " : "unranked ") + gamemode + ".");
            } catch (Exception e) {
                reply.accept("Queue failed: " + e.getMessage());
            }
            Minecraft.getInstance().execute(WelmebexClientMod::refreshDiscordActivity);
        });
    }

    public void leave(Consumer<String> reply) {
        ApiHttp.async(() -> {
            try {
                JsonObject answer = ApiHttp.post(baseUrl.get(), "/queue/leave", new JsonObject());
                queuing = false;
                statusMessage = null;
                reply.accept(answer.get("message").getAsString());
            } catch (Exception e) {
                reply.accept("Leave failed: " + e.getMessage());
            }
            Minecraft.getInstance().execute(WelmebexClientMod::refreshDiscordActivity);
        });
    }

    public void tickFfa() {
        long now = System.currentTimeMillis();
        if (!queuing || now - lastPoll < POLL_MILLIS || !polling.compareAndSet(false, true)) return;
        lastPoll = now;
        ApiHttp.async(() -> {
            try {
                JsonObject status = ApiHttp.get(baseUrl.get(), "/queue/status");
                if (queuing) applyStatus(status);
            } catch (Exception e) {
                statusMessage = "Queue status unavailable: " + e.getMessage();
            } finally {
                polling.set(false);
            }
        });
    }

    private void applyStatus(JsonObject status) {
        String state = status.get("state").getAsString();
        if ("matched".equals(state)) {
            JsonObject match = status.getAsJsonObject("match");
            pendingMatch = new Match(match.get("address").getAsString(), match.get("ticket").getAsString());
            queuing = false;
            statusMessage = "Match found. Connecting...";
            String address = pendingMatch.address();
            Minecraft.getInstance().execute(() -> {
                WelmebexClientMod.refreshDiscordActivity();
                Minecraft client = Minecraft.getInstance();
                ConnectScreen.startConnecting(client.screen, client, ServerAddress.parseString(address),
                        new ServerData("WelmeBex Match", address), false);
            });
        } else if ("queued".equals(state)) {
            statusMessage = status.get("message").getAsString();
        } else {
            queuing = false;
            statusMessage = status.has("message") ? status.get("message").getAsString() : null;
            Minecraft.getInstance().execute(WelmebexClientMod::refreshDiscordActivity);
        }
    }

    public void clearTransientStatus() {
        if (!queuing) statusMessage = null;
    }

    public void onJoinServer() {
        queuing = false;
    }

    public void fetchServerPrefs(Consumer<PrefsResult> callback) {
        ApiHttp.async(() -> callback.accept(prefs(() -> ApiHttp.get(baseUrl.get(), "/servers/prefs"))));
    }

    public void setServerPref(String serverId, String mode, Consumer<PrefsResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("id", serverId);
        body.addProperty("mode", mode);
        ApiHttp.async(() -> callback.accept(prefs(() -> ApiHttp.post(baseUrl.get(), "/servers/prefs", body))));
    }

    private interface Request {
        JsonObject send() throws Exception;
    }

    private static PrefsResult prefs(Request request) {
        try {
            JsonObject answer = request.send();
            List<ServerPref> servers = new ArrayList<>();
            for (JsonElement element : answer.getAsJsonArray("servers")) {
                JsonObject s = element.getAsJsonObject();
                servers.add(new ServerPref(s.get("id").getAsString(), s.get("name").getAsString(),
                        s.get("priority").getAsInt(), s.get("online").getAsBoolean(), s.get("waiting").getAsInt(),
                        s.get("city").getAsString(), s.get("country").getAsString(), s.get("mode").getAsString()));
            }
            return new PrefsResult(servers, answer.get("queue_open").getAsBoolean(), answer.get("unfavored_after").getAsInt(), null);
        } catch (Exception e) {
            return new PrefsResult(List.of(), false, 0, e.getMessage());
        }
    }
}
