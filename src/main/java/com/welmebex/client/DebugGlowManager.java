/*
 * Players picked with /welmebex debug glow, who get a fixed outline whatever the clan settings.
 * Kept for this session only.
 */
package com.welmebex.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DebugGlowManager {
    private static final Set<UUID> GLOWING = ConcurrentHashMap.newKeySet();

    private DebugGlowManager() {
    }

    public static boolean toggle(UUID uuid) {
        if (GLOWING.remove(uuid)) return false;
        GLOWING.add(uuid);
        return true;
    }

    public static boolean shouldGlow(UUID uuid) {
        return uuid != null && GLOWING.contains(uuid);
    }
}
