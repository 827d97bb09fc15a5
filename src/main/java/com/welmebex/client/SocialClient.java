/*
 * Friends presence: sends ours to the API and announces friends who come online.
 */
package com.welmebex.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmebex.client.auth.ModAuthTokenStore;
import com.welmebex.client.gui.ui.NotificationHud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;

public final class SocialClient {
    private static final int INTERVAL_TICKS = 100;
    private static final Map<String, Boolean> FRIENDS_ONLINE = new ConcurrentHashMap<>();
    private static final AtomicBoolean SENDING = new AtomicBoolean();
    private static int ticks = INTERVAL_TICKS;
    private static volatile boolean baseline;

    private SocialClient() {
    }

    public static void tick(Minecraft client) {
        if (++ticks < INTERVAL_TICKS || client.level == null || !WelmebexClientMod.isFriendsEnabled() || !linked()) return;
        if (!SENDING.compareAndSet(false, true)) return;
        ticks = 0;
        JsonObject body = new JsonObject();
        body.addProperty("online", true);
        body.addProperty("server", client.getCurrentServer() == null ? null : client.getCurrentServer().ip);
        String base = WelmebexClientMod.getConfig().api_base_url;
        ApiHttp.async(() -> {
            try {
                for (JsonElement element : ApiHttp.post(base, "/presence", body).getAsJsonArray("friends")) {
                    JsonObject friend = element.getAsJsonObject();
                    String name = friend.get("name").getAsString();
                    boolean online = friend.get("online").getAsBoolean();
                    Boolean before = FRIENDS_ONLINE.put(name, online);
                    if (baseline && online && !Boolean.TRUE.equals(before)) {
                        NotificationHud.push("Friend online", name + " is online");
                    }
                }
                baseline = true;
            } catch (Exception e) {
                WelmebexClientMod.LOGGER.debug("[Welmebex] Presence failed: {}", e.getMessage());
            } finally {
                SENDING.set(false);
            }
        });
    }

    public static void markOffline() {
        // The next world sends its presence at once.
        ticks = INTERVAL_TICKS;
        if (!linked()) return;
        JsonObject body = new JsonObject();
        body.addProperty("online", false);
        String base = WelmebexClientMod.getConfig().api_base_url;
        ApiHttp.async(() -> {
            try {
                ApiHttp.post(base, "/presence", body);
            } catch (Exception e) {
                WelmebexClientMod.LOGGER.debug("[Welmebex] Offline presence failed: {}", e.getMessage());
            }
        });
    }

    private static boolean linked() {
        ModAuthTokenStore store = WelmebexClientMod.getAuthTokenStore();
        return store != null && store.validToken() != null;
    }
}
