/*
 * Client entry point for a Fabric mod. At startup it loads the JSON config, builds the cache,
 * matchmaking, kit and event managers, and registers screen, tick, connection, lifecycle and
 * command callbacks. One live config object is held in a static field. Every setter and toggle
 * changes it in place and then queues an asynchronous save. Managers read the API base URL through
 * suppliers, so config changes reach them without rebuilding. Discord activity text is rebuilt
 * from matchmaking and world state on category or connection changes, and every 30 seconds while a
 * player exists. The manager getters return null until onInitializeClient has run.
 */
package com.welmebex.client;

import com.welmebex.client.auth.ModAuthTokenStore;
import com.welmebex.client.commands.WelmebexCommand;
import com.welmebex.client.commands.EventJoinCommand;
import com.welmebex.client.commands.TierlistCommand;
import com.welmebex.client.config.WelmebexConfigData;
import com.welmebex.client.config.WelmebexConfigStore;
import com.welmebex.client.discord.DiscordActivityManager;
import com.welmebex.client.gui.ui.LauncherBanner;
import com.welmebex.client.gui.ui.MenuButtons;
import com.welmebex.client.gui.ui.NotificationHud;
import com.welmebex.client.gui.ui.QueueHud;
import com.welmebex.client.kits.KitCatalog;
import com.welmebex.client.model.PlayerStats;
import com.welmebex.client.qol.QolFeatureRegistry;

import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric calls onInitializeClient once at client start. Everything else here is static, so other
 * classes reach the managers and the config through the getters instead of through an instance.
 */
public class WelmebexClientMod implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("Welmebex");
    public static final String MOD_ID = "welmebex";

    /**
     * These stay null until onInitializeClient assigns them. Callbacks and getters that may run
     * earlier must cope with null, which is why the connection handlers null-check
     * matchmakingManager.
     */
    private static EloCacheManager cacheManager;
    private static MatchmakingManager matchmakingManager;
    private static EventManager eventManager;
    private static WelmebexConfigStore configStore;
    private static ModAuthTokenStore authTokenStore;
    /**
     * Holds defaults until initialization swaps in the loaded data. reloadConfig and resetConfig
     * replace the whole object, so a caller that kept a reference to it or to a nested section
     * keeps editing the discarded copy.
     */
    private static WelmebexConfigData config = WelmebexConfigData.defaults();
    /**
     * Created at class load rather than in onInitializeClient, so refreshDiscordActivity and the
     * stopping hook always have an instance to call.
     */
    private static final DiscordActivityManager discordActivityManager = new DiscordActivityManager();
    /**
     * Counts client ticks spent with a player present. It is reset to zero whenever there is no
     * player, so the 30-second period restarts after every world join.
     */
    private static int discordRefreshTicks = 0;
    private static KitCatalog kitCatalog;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Starting Welmebex Client API Fetcher!");

        // Config and auth token live in separate files in Fabric's config directory. The kit
        // catalog below uses a third file there.
        configStore = new WelmebexConfigStore(FabricLoader.getInstance().getConfigDir().resolve("welmebex.json"));
        authTokenStore = new ModAuthTokenStore(FabricLoader.getInstance().getConfigDir().resolve("welmebex-auth.json"));
        WelmebexConfigStore.LoadResult loadResult = configStore.load();
        // The error reporter only logs. A failed background save never throws back into the setter
        // that queued it.
        configStore.writer().setErrorReporter((file, error) ->
            LOGGER.warn("[Welmebex] Failed to save config {}", file, error));
        config = loadResult.data();
        // A non-null backup path means the file could not be used and was moved aside. That case
        // takes precedence over the migration message, so only one of the two is logged.
        if (loadResult.brokenBackupPath() != null) {
            LOGGER.warn("[Welmebex] Config was invalid and has been backed up to {}", loadResult.brokenBackupPath());
        } else if (loadResult.migratedOrRecovered()) {
            LOGGER.info("[Welmebex] Config migrated to version {}", WelmebexConfigData.CURRENT_VERSION);
        }
        // The supplier reads config.api_base_url on every call rather than capturing the string. A
        // later reload or reset that changes the URL therefore reaches this manager, and the three
        // built below, without rebuilding them.
        cacheManager = new EloCacheManager(() -> config.api_base_url);
        // The stats source answers at once from whatever is cached, even if stale. On a cache miss
        // it starts a fetch and returns null for now, so callers must accept null and ask again
        // later. The category supplier prefers the last auto-detected category while auto-kit is
        // on, and that value can be null after clearAutoDetectedCategory.
        QolFeatureRegistry.setStatsSource(uuid -> {
            PlayerStats stats = cacheManager.getStale(uuid);
            if (stats == null) cacheManager.requestStats(uuid);
            return stats;
        }, () -> isAutoKitEnabled() ? getLastAutoKitCategory() : getSelectedCategory());
        matchmakingManager = new MatchmakingManager(() -> config.api_base_url);
        kitCatalog = new KitCatalog(FabricLoader.getInstance().getConfigDir().resolve("welmebex-kits.json"), () -> config.api_base_url);
        // Loading the saved catalog first means kits are available immediately, before the
        // asynchronous refresh returns.
        kitCatalog.loadFromDisk();
        kitCatalog.refreshAsync(true);
        eventManager = new EventManager(() -> config.api_base_url);
        eventManager.start();
        AutoKitManager.register();

        Hotkeys.init();
        QueueHud.init();
        NotificationHud.init();
        // Runs each time any screen is initialised. Notifications attach to every screen, the
        // banner only to the title screen, and menu buttons only to the pause and multiplayer
        // screens.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            NotificationHud.attach(screen);
            if (screen instanceof TitleScreen) LauncherBanner.attach(screen);
            if (screen instanceof PauseScreen || screen instanceof JoinMultiplayerScreen) MenuButtons.attach(screen);
        });

        MatchPayloadSender.init();
        ClientTickEvents.END_CLIENT_TICK.register(client -> NametagLayoutCache.tickSweep());
        // Sets an initial activity at startup. No world is loaded yet, so details normally read
        // Main Menu.
        refreshDiscordActivity();
        // The Discord connection is shut down first, then any pending asynchronous config write is
        // flushed. flush returning false means the final save did not reach disk, and that is only
        // logged.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            discordActivityManager.shutdown();
            if (configStore != null && !configStore.flush()) {
                LOGGER.warn("[Welmebex] Could not write the config while stopping");
            }
        });

        // The transient status is cleared before onJoinServer, so anything onJoinServer sets is
        // not wiped by this handler. The refresh afterwards lets the Discord details pick up the
        // new server.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (matchmakingManager != null) matchmakingManager.clearTransientStatus();
            if (matchmakingManager != null) matchmakingManager.onJoinServer();
            refreshDiscordActivity();
        });
        // Marks the social client offline and clears matchmaking status before rebuilding the
        // Discord text.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SocialClient.markOffline();
            if (matchmakingManager != null) matchmakingManager.clearTransientStatus();
            refreshDiscordActivity();
        });
        // 30 * 20 = 600 ticks between refreshes while in a world. The social tick, FFA tick and
        // auth token check below run on every tick, including in menus with no player.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Periodically refresh the Discord activity while in a world.
            if (client.player != null) {
                discordRefreshTicks++;
                if (discordRefreshTicks >= 30 * 20) { // 30s at 20 ticks per second
                    discordRefreshTicks = 0;
                    refreshDiscordActivity();
                }
            } else {
                discordRefreshTicks = 0;
            }
            SocialClient.tick(client);
            if (matchmakingManager != null) matchmakingManager.tickFfa();
            AccountLinkClient.refreshAuthTokenIfNeeded();
        });

        // The callback receives the dispatcher, and all three command trees are registered on it
        // each time it fires.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            TierlistCommand.register(dispatcher);
            WelmebexCommand.register(dispatcher);
            EventJoinCommand.register(dispatcher);
        });

        LOGGER.info("[Welmebex] Client mod initialized. Commands /tierlist and /welmebex are ready.");
    }

    public static EloCacheManager getCacheManager() { return cacheManager; }
    public static KitCatalog getKitCatalog() { return kitCatalog; }
    public static MatchmakingManager getMatchmakingManager() { return matchmakingManager; }
    public static EventManager getEventManager() { return eventManager; }
    public static WelmebexConfigData getConfig() { return config; }
    public static ModAuthTokenStore getAuthTokenStore() { return authTokenStore; }
    /**
     * Returns the literal "uninitialized" before startup instead of throwing.
     */
    public static String getConfigPath() { return configStore == null ? "uninitialized" : configStore.path().toString(); }

    /**
     * Returns false only before initialization. Unlike startup, it ignores the load result's
     * backup and migration flags and logs nothing about them. It replaces the config object and
     * then refreshes Discord, since the category or activity settings may have changed.
     */
    public static boolean reloadConfig() {
        if (configStore == null) return false;
        config = configStore.load().data();
        refreshDiscordActivity();
        return true;
    }

    /**
     * If reset throws, the current in-memory config is kept and false is returned. On success the
     * new defaults replace it and Discord is refreshed.
     */
    public static boolean resetConfig() {
        if (configStore == null) return false;
        try {
            config = configStore.reset();
            refreshDiscordActivity();
            return true;
        } catch (IOException ex) {
            LOGGER.warn("[Welmebex] Failed to reset config", ex);
            return false;
        }
    }

    /**
     * Public entry for code that edits fields on getConfig() directly and must then save.
     */
    public static void persistConfig() {
        saveConfig();
    }

    /**
     * Does nothing before initialization, so changes made that early stay in memory only. Saves
     * are queued asynchronously, and the stopping hook flushes the last one.
     */
    private static void saveConfig() {
        if (configStore == null) return;
        configStore.saveAsync(config);
    }

    /**
     * The normalized category is also copied into the auto-kit fallback, so a manual choice
     * becomes the category used when detection has nothing. Both the save and the Discord refresh
     * follow.
     */
    public static void setSelectedCategory(String category) {
        config.selected_category = PlayerStats.normalizeGamemode(category);
        if (config.auto_kit != null) config.auto_kit.fallback_category = config.selected_category;
        saveConfig();
        refreshDiscordActivity();
    }

    /**
     * Blank or null results after normalizing are ignored. The method saves only when either
     * stored field differs from the new value. Example: last detected A, selected B, detected A
     * gives changed true because selected differs, and both fields become A. The fallback is left
     * alone, unlike in setSelectedCategory.
     */
    public static void setAutoDetectedCategory(String category) {
        String normalized = PlayerStats.normalizeGamemode(category);
        if (normalized == null || normalized.isBlank()) return;
        boolean changed = !normalized.equals(config.auto_kit.last_detected_category)
            || !normalized.equals(config.selected_category);
        if (!changed) return;
        config.auto_kit.last_detected_category = normalized;
        config.selected_category = normalized;
        saveConfig();
        refreshDiscordActivity();
    }

    /**
     * Only the detection memory is cleared. The selected category stays as it was, and Discord is
     * not refreshed because its text uses the selected category.
     */
    public static void clearAutoDetectedCategory() {
        boolean changed = config.auto_kit.last_detected_category != null;
        if (!changed) return;
        config.auto_kit.last_detected_category = null;
        saveConfig();
    }

    public static String getSelectedCategory() {
        return config.selected_category;
    }

    /**
     * Clears both the selection and the fallback, so the stats-source supplier can return null
     * when auto-kit is off or nothing was detected.
     */
    public static void clearSelectedCategory() {
        config.selected_category = null;
        config.auto_kit.fallback_category = null;
        saveConfig();
        refreshDiscordActivity();
    }

    public static boolean isAutoKitEnabled() {
        return config.auto_kit.enabled;
    }

    public static void setAutoKitEnabled(boolean enabled) {
        config.auto_kit.enabled = enabled;
        saveConfig();
    }

    /**
     * Each toggle below follows the same pattern: flip the flag through its setter, which saves,
     * then read back and return the new value.
     */
    public static boolean toggleAutoKitEnabled() {
        setAutoKitEnabled(!config.auto_kit.enabled);
        return config.auto_kit.enabled;
    }

    public static String getLastAutoKitCategory() {
        return config.auto_kit.last_detected_category;
    }

    public static String getAutoKitFallbackCategory() {
        return config.auto_kit.fallback_category;
    }

    /**
     * The fallback is copied into the selected category only when no category is selected. An
     * existing selection wins. No Discord refresh happens here even when the selection changes.
     */
    public static void setAutoKitFallbackCategory(String category) {
        config.auto_kit.fallback_category = PlayerStats.normalizeGamemode(category);
        if (config.selected_category == null || config.selected_category.isBlank()) {
            config.selected_category = config.auto_kit.fallback_category;
        }
        saveConfig();
    }

    public static boolean isTablistEnabled() {
        return config.tablist_enabled;
    }

    /**
     * Each tablist badge source has its own flag in tablist_sources, separate from the matching
     * flag in nametag_sources below. Turning a source off in one place leaves the other unchanged.
     */
    public static void setTablistEnabled(boolean enabled) {
        config.tablist_enabled = enabled;
        saveConfig();
    }

    public static boolean toggleTablistEnabled() {
        setTablistEnabled(!config.tablist_enabled);
        return config.tablist_enabled;
    }

    public static boolean isMctiersTabBadgeEnabled() {
        return config.tablist_sources.mctiers;
    }

    public static void setMctiersTabBadgeEnabled(boolean enabled) {
        config.tablist_sources.mctiers = enabled;
        saveConfig();
    }

    public static boolean toggleMctiersTabBadgeEnabled() {
        setMctiersTabBadgeEnabled(!config.tablist_sources.mctiers);
        return config.tablist_sources.mctiers;
    }

    public static boolean isPvptiersTabBadgeEnabled() {
        return config.tablist_sources.pvptiers;
    }

    public static void setPvptiersTabBadgeEnabled(boolean enabled) {
        config.tablist_sources.pvptiers = enabled;
        saveConfig();
    }

    public static boolean togglePvptiersTabBadgeEnabled() {
        setPvptiersTabBadgeEnabled(!config.tablist_sources.pvptiers);
        return config.tablist_sources.pvptiers;
    }

    public static boolean isWelmebexTabBadgeEnabled() {
        return config.tablist_sources.welmebex;
    }

    public static void setWelmebexTabBadgeEnabled(boolean enabled) {
        config.tablist_sources.welmebex = enabled;
        saveConfig();
    }

    public static boolean toggleWelmebexTabBadgeEnabled() {
        setWelmebexTabBadgeEnabled(!config.tablist_sources.welmebex);
        return config.tablist_sources.welmebex;
    }

    public static boolean isSubtiersTabBadgeEnabled() {
        return config.tablist_sources.subtiers;
    }

    public static void setSubtiersTabBadgeEnabled(boolean enabled) {
        config.tablist_sources.subtiers = enabled;
        saveConfig();
    }

    public static boolean toggleSubtiersTabBadgeEnabled() {
        setSubtiersTabBadgeEnabled(!config.tablist_sources.subtiers);
        return config.tablist_sources.subtiers;
    }

    public static boolean isFlowpvpTabBadgeEnabled() { return config.tablist_sources.flowpvp; }
    public static void setFlowpvpTabBadgeEnabled(boolean enabled) { config.tablist_sources.flowpvp = enabled; saveConfig(); }
    public static boolean toggleFlowpvpTabBadgeEnabled() { setFlowpvpTabBadgeEnabled(!config.tablist_sources.flowpvp); return config.tablist_sources.flowpvp; }

    public static boolean isMcpvpTabBadgeEnabled() { return config.tablist_sources.mcpvp; }
    public static void setMcpvpTabBadgeEnabled(boolean enabled) { config.tablist_sources.mcpvp = enabled; saveConfig(); }
    public static boolean toggleMcpvpTabBadgeEnabled() { setMcpvpTabBadgeEnabled(!config.tablist_sources.mcpvp); return config.tablist_sources.mcpvp; }

    public static boolean isNametagEnabled() {
        return config.nametag_enabled;
    }

    public static void setNametagEnabled(boolean enabled) {
        config.nametag_enabled = enabled;
        saveConfig();
    }

    public static boolean toggleNametagEnabled() {
        setNametagEnabled(!config.nametag_enabled);
        return config.nametag_enabled;
    }

    public static boolean isFastNamesEnabled() {
        return config.nametag_fast_names;
    }

    public static void setFastNamesEnabled(boolean enabled) {
        config.nametag_fast_names = enabled;
        saveConfig();
    }

    public static boolean toggleFastNamesEnabled() {
        setFastNamesEnabled(!config.nametag_fast_names);
        return config.nametag_fast_names;
    }

    public static boolean isNametagBackgroundEnabled() {
        return config.nametag_background;
    }

    public static void setNametagBackgroundEnabled(boolean enabled) {
        config.nametag_background = enabled;
        saveConfig();
    }

    public static boolean toggleNametagBackgroundEnabled() {
        setNametagBackgroundEnabled(!config.nametag_background);
        return config.nametag_background;
    }

    /**
     * Nametag badge sources mirror the tablist ones but live in nametag_sources, and each setter
     * saves immediately.
     */
    public static boolean isWelmebexNametagBadgeEnabled() { return config.nametag_sources.welmebex; }
    public static void setWelmebexNametagBadgeEnabled(boolean enabled) { config.nametag_sources.welmebex = enabled; saveConfig(); }
    public static boolean toggleWelmebexNametagBadgeEnabled() { setWelmebexNametagBadgeEnabled(!config.nametag_sources.welmebex); return config.nametag_sources.welmebex; }

    public static boolean isMctiersNametagBadgeEnabled() { return config.nametag_sources.mctiers; }
    public static void setMctiersNametagBadgeEnabled(boolean enabled) { config.nametag_sources.mctiers = enabled; saveConfig(); }
    public static boolean toggleMctiersNametagBadgeEnabled() { setMctiersNametagBadgeEnabled(!config.nametag_sources.mctiers); return config.nametag_sources.mctiers; }

    public static boolean isPvptiersNametagBadgeEnabled() { return config.nametag_sources.pvptiers; }
    public static void setPvptiersNametagBadgeEnabled(boolean enabled) { config.nametag_sources.pvptiers = enabled; saveConfig(); }
    public static boolean togglePvptiersNametagBadgeEnabled() { setPvptiersNametagBadgeEnabled(!config.nametag_sources.pvptiers); return config.nametag_sources.pvptiers; }

    public static boolean isSubtiersNametagBadgeEnabled() { return config.nametag_sources.subtiers; }
    public static void setSubtiersNametagBadgeEnabled(boolean enabled) { config.nametag_sources.subtiers = enabled; saveConfig(); }
    public static boolean toggleSubtiersNametagBadgeEnabled() { setSubtiersNametagBadgeEnabled(!config.nametag_sources.subtiers); return config.nametag_sources.subtiers; }

    public static boolean isFlowpvpNametagBadgeEnabled() { return config.nametag_sources.flowpvp; }
    public static void setFlowpvpNametagBadgeEnabled(boolean enabled) { config.nametag_sources.flowpvp = enabled; saveConfig(); }
    public static boolean toggleFlowpvpNametagBadgeEnabled() { setFlowpvpNametagBadgeEnabled(!config.nametag_sources.flowpvp); return config.nametag_sources.flowpvp; }

    public static boolean isMcpvpNametagBadgeEnabled() { return config.nametag_sources.mcpvp; }
    public static void setMcpvpNametagBadgeEnabled(boolean enabled) { config.nametag_sources.mcpvp = enabled; saveConfig(); }
    public static boolean toggleMcpvpNametagBadgeEnabled() { setMcpvpNametagBadgeEnabled(!config.nametag_sources.mcpvp); return config.nametag_sources.mcpvp; }

    public static double getNametagDistance() {
        return config.nametag_distance;
    }

    /**
     * Clamped to the range -0.5 to 5.0 before saving. For example, 7.0 is stored as 5.0 and -2.0
     * as -0.5.
     */
    public static void setNametagDistance(double distance) {
        config.nametag_distance = Math.max(-0.5D, Math.min(5.0D, distance));
        saveConfig();
    }

    /**
     * Returns true only on the first call. That call sets the flag and queues a save, so later
     * calls, and later sessions once the save lands, return false.
     */
    public static boolean takeTips() {
        if (config.tips_shown_v2) return false;
        config.tips_shown_v2 = true;
        saveConfig();
        return true;
    }

    public static boolean isFriendsEnabled() {
        return config.friends.enabled;
    }

    public static void setFriendsEnabled(boolean enabled) {
        config.friends.enabled = enabled;
        saveConfig();
    }

    public static boolean toggleFriendsEnabled() {
        setFriendsEnabled(!config.friends.enabled);
        return config.friends.enabled;
    }

    // ─── clans ────────────────────────────────────────────────────────────────

    public static boolean isClanTagsEnabled() {
        return config.clans.tags_enabled;
    }

    /**
     * Clan settings live in their own config section. Each boolean setter saves immediately and
     * none of them refresh Discord.
     */
    public static void setClanTagsEnabled(boolean enabled) {
        config.clans.tags_enabled = enabled;
        saveConfig();
    }

    public static boolean toggleClanTagsEnabled() {
        setClanTagsEnabled(!config.clans.tags_enabled);
        return config.clans.tags_enabled;
    }

    public static boolean isClanGlowEnabled() {
        return config.clans.glow_enabled;
    }

    public static void setClanGlowEnabled(boolean enabled) {
        config.clans.glow_enabled = enabled;
        saveConfig();
    }

    public static boolean toggleClanGlowEnabled() {
        setClanGlowEnabled(!config.clans.glow_enabled);
        return config.clans.glow_enabled;
    }

    public static boolean isClanSelfGlowEnabled() {
        return config.clans.self_glow_enabled;
    }

    public static void setClanSelfGlowEnabled(boolean enabled) {
        config.clans.self_glow_enabled = enabled;
        saveConfig();
    }

    public static boolean toggleClanSelfGlowEnabled() {
        setClanSelfGlowEnabled(!config.clans.self_glow_enabled);
        return config.clans.self_glow_enabled;
    }

    /**
     * Anything other than "clan" in any letter case, including null, reads as "green". The setter
     * stores only these two lowercase values.
     */
    public static String getClanSelfGlowMode() {
        return ("clan".equalsIgnoreCase(config.clans.self_glow_mode)) ? "clan" : "green";
    }

    public static void setClanSelfGlowMode(String mode) {
        config.clans.self_glow_mode = "clan".equalsIgnoreCase(mode) ? "clan" : "green";
        saveConfig();
    }

    public static boolean isClanAllyGlowEnabled() {
        return config.clans.ally_glow_enabled;
    }

    public static void setClanAllyGlowEnabled(boolean enabled) {
        config.clans.ally_glow_enabled = enabled;
        saveConfig();
    }

    public static boolean toggleClanAllyGlowEnabled() {
        setClanAllyGlowEnabled(!config.clans.ally_glow_enabled);
        return config.clans.ally_glow_enabled;
    }

    public static boolean isClanEnemyGlowEnabled() {
        return config.clans.enemy_glow_enabled;
    }

    public static void setClanEnemyGlowEnabled(boolean enabled) {
        config.clans.enemy_glow_enabled = enabled;
        saveConfig();
    }

    public static boolean toggleClanEnemyGlowEnabled() {
        setClanEnemyGlowEnabled(!config.clans.enemy_glow_enabled);
        return config.clans.enemy_glow_enabled;
    }

    public static String getClanEnemyGlowColor() {
        return config.clans.enemy_color;
    }

    /**
     * Colour strings are stored exactly as given. Nothing here checks that they are valid hex.
     */
    public static void setClanEnemyGlowColor(String hex) {
        config.clans.enemy_color = hex;
        saveConfig();
    }

    public static String getClanAllyGlowColor() {
        return config.clans.ally_color;
    }

    public static void setClanAllyGlowColor(String hex) {
        config.clans.ally_color = hex;
        saveConfig();
    }

    public static String getClanClanGlowColor() {
        return config.clans.clan_color;
    }

    public static void setClanClanGlowColor(String hex) {
        config.clans.clan_color = hex;
        saveConfig();
    }

    public static boolean isDiscordActivityEnabled() {
        return config.discord_activity.enabled;
    }

    /**
     * This setter also refreshes Discord, so the manager is reconfigured with the new enabled flag
     * at once.
     */
    public static void setDiscordActivityEnabled(boolean enabled) {
        config.discord_activity.enabled = enabled;
        saveConfig();
        refreshDiscordActivity();
    }

    public static boolean toggleDiscordActivityEnabled() {
        setDiscordActivityEnabled(!config.discord_activity.enabled);
        return config.discord_activity.enabled;
    }

    /**
     * A missing application id is reported before asking the manager, whatever the manager's own
     * status says.
     */
    public static String getDiscordActivityStatus() {
        if (!config.hasDiscordApplicationId()) return "missing Discord application id";
        return discordActivityManager.status();
    }

    /**
     * Details go from most to least specific: queuing, then a loaded level on a named server,
     * singleplayer, or other, with Main Menu as the default. State prefers the queue, then the
     * exact "Match found. Connecting..." status message, which also forces the matchmaking
     * details, then the selected category. For example, a ranked queue for "sWORD" gives
     * "Searching Ranked Sword". The enabled flag and application id are passed along on every
     * call, leaving the manager to decide whether anything is shown.
     */
    public static void refreshDiscordActivity() {
        Minecraft client = Minecraft.getInstance();
        String details = "Main Menu";
        if (client != null) {
            if (matchmakingManager != null && matchmakingManager.isQueuing()) {
                details = "WelmeBex Matchmaking";
            } else if (client.level != null) {
                if (client.getCurrentServer() != null) {
                    details = "Playing on " + client.getCurrentServer().ip;
                } else if (client.hasSingleplayerServer()) {
                    details = "Playing Singleplayer";
                } else {
                    details = "Playing Minecraft";
                }
            }
        }
        String state;
        if (matchmakingManager != null && matchmakingManager.isQueuing()) {
            String queueType = matchmakingManager.isQueuedRanked() ? "Ranked" : "Unranked";
            state = "Searching " + queueType + " " + capitalizeFirst(matchmakingManager.getQueuedGamemode());
        } else if (matchmakingManager != null && "Match found. Connecting...".equals(matchmakingManager.getStatusMessage())) {
            details = "WelmeBex Matchmaking";
            state = matchmakingManager.getStatusMessage();
        } else {
            state = config.selected_category != null && !config.selected_category.isBlank()
                ? "Viewing " + capitalizeFirst(config.selected_category) + " rankings"
                : "Browsing WelmeBex";
        }
        discordActivityManager.configure(config.discord_activity.enabled, config.discord_activity.application_id, details, state);
    }

    /**
     * Returns null and empty input unchanged. Otherwise the first character is upper-cased and the
     * rest lower-cased using the default locale, so "nETHERITE" becomes "Netherite".
     */
    private static String capitalizeFirst(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
