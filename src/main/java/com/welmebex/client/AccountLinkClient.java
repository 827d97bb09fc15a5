/*
 * Links the WelmeBex account (one-time code for a token) and refreshes the token in the
 * background shortly before it expires.
 */
package com.welmebex.client;

import com.google.gson.JsonObject;
import com.welmebex.client.auth.ModAuthTokenStore;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

public final class AccountLinkClient {
    private static final long REFRESH_BEFORE_MILLIS = 5 * 60_000L;
    private static final long RETRY_MILLIS = 30_000L;
    private static final AtomicBoolean REFRESHING = new AtomicBoolean();
    private static volatile long nextAttempt = 0L;

    private AccountLinkClient() {
    }

    /** Answers the chat message through reply, on a background thread. */
    public static void link(String code, Consumer<String> reply) {
        Minecraft client = Minecraft.getInstance();
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        if (client.player != null) body.addProperty("uuid", client.player.getUUID().toString());
        String base = WelmebexClientMod.getConfig().api_base_url;
        ApiHttp.async(() -> {
            try {
                store(ApiHttp.post(base, "/link", body));
                reply.accept("Account linked.");
            } catch (Exception e) {
                reply.accept("Link failed: " + e.getMessage());
            }
        });
    }

    public static void refreshAuthTokenIfNeeded() {
        ModAuthTokenStore store = WelmebexClientMod.getAuthTokenStore();
        long now = System.currentTimeMillis();
        if (store == null || store.validToken() == null || store.expiresAt() - now > REFRESH_BEFORE_MILLIS) return;
        if (now < nextAttempt || !REFRESHING.compareAndSet(false, true)) return;
        String base = WelmebexClientMod.getConfig().api_base_url;
        ApiHttp.async(() -> {
            try {
                store(ApiHttp.post(base, "/auth/refresh", new JsonObject()));
                WelmebexClientMod.LOGGER.info("[Welmebex] Account token refreshed");
            } catch (Exception e) {
                nextAttempt = System.currentTimeMillis() + RETRY_MILLIS;
                WelmebexClientMod.LOGGER.warn("[Welmebex] Token refresh failed: {}", e.getMessage());
            } finally {
                REFRESHING.set(false);
            }
        });
    }

    private static void store(JsonObject answer) throws java.io.IOException {
        WelmebexClientMod.getAuthTokenStore().save(answer.get("token").getAsString(), answer.get("expires_at").getAsLong());
    }
}
