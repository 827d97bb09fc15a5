/*
 * One player's stats as the API sends them: tiers, clan and relation.
 */
package com.welmebex.client.model;

import java.util.Locale;
import java.util.Map;

public class PlayerStats {
    private String uuid;
    private String name;
    /**
     * Keyed by source, then by gamemode, giving a tier string.
     */
    private Map<String, Map<String, String>> tiers;
    private String relation;
    private Clan clan;

    public static class Clan {
        private String tag;
        private String color;

        public String getTag() { return tag; }
        public String getColorHex() { return color; }
    }

    public String getName() { return name; }
    /**
     * A missing relation reads as an empty string.
     */
    public String getRelation() { return relation == null ? "" : relation; }
    public Clan getClan() { return clan; }

    public String getTier(String source, String gamemode) {
        // Null when the player has no tiers, the gamemode is null, or the source or gamemode is
        // absent.
        if (tiers == null || gamemode == null) return null;
        Map<String, String> bySource = tiers.get(source);
        return bySource == null ? null : bySource.get(gamemode);
    }

    public static String normalizeGamemode(String gamemode) {
        // Null or blank input gives null.
        if (gamemode == null || gamemode.isBlank()) return null;
        // Trims, lowercases, and turns spaces and hyphens into underscores before the aliases:
        // "Diamond Pot" becomes "diamond_pot", then "pot". Names with no alias come back in this
        // normalized form.
        String key = gamemode.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        return switch (key) {
            case "swords" -> "sword";
            case "axes" -> "axe";
            case "potion", "pots", "diapot", "dia_pot", "diamond_pot" -> "pot";
            case "crystal_pvp", "cpvp" -> "vanilla";
            case "buhc", "build_uhc" -> "uhc";
            case "survival" -> "smp";
            case "nethpot", "neth_pot", "netherite_pot", "netherite_op", "neth_op" -> "nethop";
            case "maces" -> "mace";
            default -> key;
        };
    }
}
