/*
 * The tier and clan badges beside a player's name, measured once and cached per player.
 */
package com.welmebex.client;

import com.welmebex.client.model.PlayerStats;
import com.welmebex.client.qol.QolFeatureRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class NametagLayoutCache {
    public record Layout(String text, int width) {
    }

    private record Key(UUID uuid, boolean tabList) {
    }

    private static final Map<Key, Layout> CACHE = new ConcurrentHashMap<>();
    private static final String[] SOURCES = {"welmebex", "mctiers", "pvptiers", "subtiers", "flowpvp", "mcpvp"};
    private static final String[] LABELS = {"WB", "MCT", "PVP", "SUB", "FLOW", "MCPVP"};

    private NametagLayoutCache() {
    }

    public static Layout get(UUID uuid, boolean tabList) {
        PlayerStats stats = QolFeatureRegistry.stats(uuid);
        if (stats == null) return null;
        String category = QolFeatureRegistry.category();
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < SOURCES.length; i++) {
            String tier = stats.getTier(SOURCES[i], category);
            if (tier != null && sourceEnabled(i, tabList).getAsBoolean()) badges.add(LABELS[i] + " " + tier);
        }
        if (WelmebexClientMod.isClanTagsEnabled() && stats.getClan() != null && stats.getClan().getTag() != null) {
            badges.add("[" + stats.getClan().getTag() + "]");
        }
        if (badges.isEmpty()) return null;
        String text = String.join(" | ", badges);
        Key key = new Key(uuid, tabList);
        Layout cached = CACHE.get(key);
        if (cached != null && cached.text().equals(text)) return cached;
        Layout layout = new Layout(text, Minecraft.getInstance().font.width(text));
        CACHE.put(key, layout);
        return layout;
    }

    private static BooleanSupplier sourceEnabled(int index, boolean tabList) {
        return switch (index) {
            case 0 -> tabList ? WelmebexClientMod::isWelmebexTabBadgeEnabled : WelmebexClientMod::isWelmebexNametagBadgeEnabled;
            case 1 -> tabList ? WelmebexClientMod::isMctiersTabBadgeEnabled : WelmebexClientMod::isMctiersNametagBadgeEnabled;
            case 2 -> tabList ? WelmebexClientMod::isPvptiersTabBadgeEnabled : WelmebexClientMod::isPvptiersNametagBadgeEnabled;
            case 3 -> tabList ? WelmebexClientMod::isSubtiersTabBadgeEnabled : WelmebexClientMod::isSubtiersNametagBadgeEnabled;
            case 4 -> tabList ? WelmebexClientMod::isFlowpvpTabBadgeEnabled : WelmebexClientMod::isFlowpvpNametagBadgeEnabled;
            default -> tabList ? WelmebexClientMod::isMcpvpTabBadgeEnabled : WelmebexClientMod::isMcpvpNametagBadgeEnabled;
        };
    }

    public static void tickSweep() {
        if (CACHE.isEmpty()) return;
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            CACHE.clear();
            return;
        }
        Set<UUID> present = client.level.players().stream().map(Player::getUUID).collect(Collectors.toSet());
        CACHE.keySet().removeIf(key -> !present.contains(key.uuid()));
    }

    public static void invalidateFonts() {
        CACHE.clear();
    }
}
