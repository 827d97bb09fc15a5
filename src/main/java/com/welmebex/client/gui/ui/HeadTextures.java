/*
 * Caches one texture Identifier per lower-cased player name and starts a download on the first
 * request, returning null until the texture is registered. The HeadFetcher success callback hands
 * the bytes to Minecraft.execute. That task decodes them with NativeImage, registers a texture
 * provider and stores the id. A decode failure, or the fetcher's failure callback, records
 * failedAt instead. Entry fields are volatile because these callbacks write them while get reads
 * them from drawing code.
 */
package com.welmebex.client.gui.ui;

import com.welmebex.client.HeadFetcher;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ExternalTextureProvider;
import net.minecraft.client.renderer.texture.TextureResources;
import net.minecraft.resources.Identifier;

/**
 * Player heads, shared by every screen: the skin texture downloaded once per
 * name (see {@link HeadFetcher}) and registered on the main thread.
 * A name without a known skin resolves to null (the screen falls back to its
 * static player tile) and is not retried before 30 s.
 */
final class HeadTextures {

    /** Per requested name, lower-cased. */
    private static final Map<String, Entry> MAP = new ConcurrentHashMap<>();

    /**
     * Per-name download state: the registered id once ready, whether a fetch is running, and when
     * the last failure happened.
     */
    private static final class Entry {
        volatile Identifier id;
        volatile boolean loading;
        volatile long failedAt;
    }

    private HeadTextures() {
    }

    /** Head texture id, or null while it's loading / if the player has no skin. */
    static Identifier get(String name) {
        // Invalid names return null before any entry is created or any fetch starts.
        if (!HeadFetcher.validName(name)) return null;
        String key = name.toLowerCase(Locale.ROOT);
        // Lower-casing the key makes "Steve" and "steve" share one entry and one download.
        Entry e = MAP.computeIfAbsent(key, k -> new Entry());
        if (e.id != null) return e.id;
        // failedAt starts at 0, so the first call fetches; after a failure, get waits 30 s before
        // retrying, and loading stops duplicate fetches meanwhile.
        if (!e.loading && System.currentTimeMillis() - e.failedAt > 30_000) {
            e.loading = true;
            HeadFetcher.fetch(key, null, bytes ->
                    Minecraft.getInstance().execute(() -> {
                        try {
                            Identifier id = Identifier.fromNamespaceAndPath("welmebex", "heads/" + key);
                            // try-with-resources closes the decoded image once the texture has
                            // been built from it.
                            try (NativeImage img = NativeImage.read(bytes)) {
                                TextureResources texture = TextureResources.from2dImage(
                                        () -> "welmebex_head_" + key, img);
                                Minecraft.getInstance().getTextureManager().registerProvider(id,
                                        new ExternalTextureProvider(texture));
                            }
                            e.id = id;
                        } catch (Exception | LinkageError ex) {
                            e.failedAt = System.currentTimeMillis();
                        }
                        // Cleared on both outcomes, so a later get either returns the id or
                        // retries once 30 s have passed.
                        e.loading = false;
                    }),
                    () -> {
                        e.failedAt = System.currentTimeMillis();
                        e.loading = false;
                    });
        }
        return null;
    }
}
