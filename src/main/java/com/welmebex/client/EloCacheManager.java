/*
 * Caches player stats from the API: fresh and stale answers, one fetch per player at a time.
 */
package com.welmebex.client;

import com.google.gson.Gson;
import com.welmebex.client.model.PlayerStats;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class EloCacheManager {
    private static final long FRESH_MILLIS = 60_000L;
    private static final long RETRY_MILLIS = 30_000L;
    private static final Gson GSON = new Gson();

    private record Entry(PlayerStats stats, long fetchedAt) {
    }

    private final Supplier<String> baseUrl;
    private final Map<UUID, Entry> cache = new ConcurrentHashMap<>();
    private final Map<UUID, Long> failedAt = new ConcurrentHashMap<>();
    private final Set<UUID> inFlight = ConcurrentHashMap.newKeySet();

    public EloCacheManager(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    public PlayerStats getCached(UUID uuid) {
        Entry entry = uuid == null ? null : cache.get(uuid);
        return entry != null && System.currentTimeMillis() - entry.fetchedAt() < FRESH_MILLIS ? entry.stats() : null;
    }

    public PlayerStats getStale(UUID uuid) {
        Entry entry = uuid == null ? null : cache.get(uuid);
        return entry == null ? null : entry.stats();
    }

    public void requestStats(UUID uuid) {
        if (uuid == null || getCached(uuid) != null) return;
        Long failed = failedAt.get(uuid);
        if (failed != null && System.currentTimeMillis() - failed < RETRY_MILLIS) return;
        // The set is the one-request-per-player guard; it is released whatever the outcome.
        if (!inFlight.add(uuid)) return;
        ApiHttp.async(() -> {
            try {
                PlayerStats stats = GSON.fromJson(ApiHttp.get(baseUrl.get(), "/players/" + uuid + "/stats"), PlayerStats.class);
                cache.put(uuid, new Entry(stats, System.currentTimeMillis()));
                failedAt.remove(uuid);
            } catch (Exception e) {
                failedAt.put(uuid, System.currentTimeMillis());
                WelmebexClientMod.LOGGER.debug("[Welmebex] Stats for {} failed: {}", uuid, e.getMessage());
            } finally {
                inFlight.remove(uuid);
            }
        });
    }
}
