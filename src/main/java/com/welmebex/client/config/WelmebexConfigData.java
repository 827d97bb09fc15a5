/*
 * The config file's content, mapped by Gson; field names are the JSON keys.
 */
package com.welmebex.client.config;

public class WelmebexConfigData {
    /**
     * WelmebexConfigStore.load treats any file whose version differs from this as migrated and
     * sets its version to this number.
     */
    public static final int CURRENT_VERSION = 9;

    /**
     * A fresh instance starts at the current version, so defaults() never looks like it needs
     * migration.
     */
    public int version = CURRENT_VERSION;
    public String api_base_url = "https://api.welmebex.example";
    public String selected_category = null;
    public AutoKit auto_kit = new AutoKit();
    public boolean tablist_enabled = true;
    public BadgeSources tablist_sources = new BadgeSources();
    public boolean nametag_enabled = true;
    public boolean nametag_fast_names = false;
    public boolean nametag_background = true;
    public BadgeSources nametag_sources = new BadgeSources();
    public double nametag_distance = 0.0D;
    public boolean tips_shown_v2 = false;
    public Friends friends = new Friends();
    public Clans clans = new Clans();
    public DiscordActivity discord_activity = new DiscordActivity();
    public long launcher_ad_hidden_until = 0L;

    public static class AutoKit {
        public boolean enabled = false;
        public String fallback_category = null;
        public String last_detected_category = null;
    }

    /** Which tier sources show a badge; the tab list and the nametag each have their own. */
    public static class BadgeSources {
        /**
         * mctiers, pvptiers and welmebex start on and the other three start off. The tab list and
         * the nametag each get their own BadgeSources instance, so the two can be toggled apart.
         */
        public boolean mctiers = true;
        public boolean pvptiers = true;
        public boolean welmebex = true;
        public boolean subtiers = false;
        public boolean flowpvp = false;
        public boolean mcpvp = false;
    }

    public static class Friends {
        public boolean enabled = true;
    }

    public static class Clans {
        public boolean tags_enabled = true;
        public boolean glow_enabled = true;
        public boolean self_glow_enabled = true;
        public String self_glow_mode = "green";
        public boolean ally_glow_enabled = true;
        public boolean enemy_glow_enabled = true;
        public String enemy_color = "#FF2F2F";
        public String ally_color = "#38BDF8";
        public String clan_color = "#22C55E";
    }

    public static class DiscordActivity {
        public boolean enabled = true;
        /**
         * The id starts empty, and hasDiscordApplicationId treats an empty or blank id as no id.
         */
        public String application_id = "";
    }

    /**
     * Each call builds new nested section objects, so fillMissing can hand them to a loaded config
     * without sharing them with any other instance.
     */
    public static WelmebexConfigData defaults() {
        return new WelmebexConfigData();
    }

    /**
     * This returns false, not throwing, when the discord_activity section or its id is null, as
     * well as when the id is blank.
     */
    public boolean hasDiscordApplicationId() {
        return discord_activity != null && discord_activity.application_id != null
                && !discord_activity.application_id.isBlank();
    }
}
