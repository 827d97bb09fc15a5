/*
 * The kit (item ids) of each category, from welmebex-kits.json, then refreshed from the API.
 */
package com.welmebex.client.kits;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welmebex.client.ApiHttp;
import com.welmebex.client.WelmebexClientMod;
import com.welmebex.client.config.WelmebexConfigStore;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

public class KitCatalog {
    private static final Gson GSON = new Gson();
    private static final Type KITS = new TypeToken<Map<String, List<String>>>() { }.getType();
    private static final long REFRESH_MILLIS = 10 * 60_000L;

    private final Path path;
    private final Supplier<String> baseUrl;
    private final AtomicBoolean refreshing = new AtomicBoolean();
    /**
     * Replaced as a whole map, so readers on other threads see either the old catalog or the new
     * one. It is empty until loaded.
     */
    private volatile Map<String, List<String>> kits = Map.of();
    /**
     * Starts at 0, so the first unforced refreshAsync does fetch.
     */
    private volatile long lastRefresh;

    public KitCatalog(Path path, Supplier<String> baseUrl) {
        this.path = path;
        this.baseUrl = baseUrl;
    }

    public Map<String, List<String>> getKits() {
        return kits;
    }

    public void loadFromDisk() {
        try {
            // A missing file leaves the current catalog in place.
            if (!Files.isRegularFile(path)) return;
            JsonObject saved = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), JsonObject.class);
            // The file holds the whole API answer that refreshAsync saves, with the kits under
            // "kits".
            kits = GSON.fromJson(saved.get("kits"), KITS);
        } catch (IOException | RuntimeException e) {
            WelmebexClientMod.LOGGER.warn("[Welmebex] Could not read the kit catalog {}: {}", path, e.getMessage());
        }
    }

    /** Without force, a catalog fetched in the last ten minutes is kept. */
    public void refreshAsync(boolean force) {
        if (!force && System.currentTimeMillis() - lastRefresh < REFRESH_MILLIS) return;
        // Only one refresh runs at a time; a call during one returns at once.
        if (!refreshing.compareAndSet(false, true)) return;
        ApiHttp.async(() -> {
            try {
                JsonObject answer = ApiHttp.get(baseUrl.get(), "/kits");
                Map<String, List<String>> fetched = GSON.fromJson(answer.get("kits"), KITS);
                // Parsing comes before the write, so an answer that cannot be read is never saved.
                // If the write fails, kits and lastRefresh stay as they were, and the next call
                // tries again.
                WelmebexConfigStore.write(path, GSON.toJson(answer));
                kits = fetched;
                lastRefresh = System.currentTimeMillis();
            } catch (Exception e) {
                WelmebexClientMod.LOGGER.warn("[Welmebex] Kit catalog refresh failed, keeping the one held: {}", e.getMessage());
            } finally {
                // Cleared even when the fetch fails, so later refreshes can start.
                refreshing.set(false);
            }
        });
    }
}
