/*
 * WelmeBex events: polled in the background, announced when they open, joined by code.
 */
package com.welmebex.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmebex.client.gui.ui.NotificationHud;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class EventManager {
    private final Supplier<String> baseUrl;
    private final Set<String> announced = ConcurrentHashMap.newKeySet();
    private ScheduledExecutorService poller;

    public EventManager(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized void start() {
        if (poller != null) return;
        poller = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "Welmebex-Events");
            t.setDaemon(true);
            return t;
        });
        poller.scheduleWithFixedDelay(this::poll, 0, 5, TimeUnit.SECONDS);
    }

    private void poll() {
        try {
            for (JsonElement element : ApiHttp.get(baseUrl.get(), "/events").getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                if (event.get("open").getAsBoolean() && announced.add(event.get("code").getAsString())) {
                    NotificationHud.push("Event open: " + event.get("name").getAsString(),
                            "Join with /eventjoin " + event.get("code").getAsString());
                }
            }
        } catch (Exception e) {
            WelmebexClientMod.LOGGER.debug("[Welmebex] Event poll failed: {}", e.getMessage());
        }
    }

    /** Answers through reply, on a background thread. */
    public void joinEvent(String code, Consumer<String> reply) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        ApiHttp.async(() -> {
            try {
                reply.accept(ApiHttp.post(baseUrl.get(), "/events/join", body).get("message").getAsString());
            } catch (Exception e) {
                reply.accept("Could not join: " + e.getMessage());
            }
        });
    }
}
