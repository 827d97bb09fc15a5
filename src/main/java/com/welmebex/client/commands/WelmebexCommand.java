/*
 * /welmebex: the settings summary, a subcommand per setter or toggle of WelmebexClientMod, and
 * the server preferences, queue, account link and debug glow.
 */
package com.welmebex.client.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.welmebex.client.AccountLinkClient;
import com.welmebex.client.DebugGlowManager;
import com.welmebex.client.MatchmakingManager;
import com.welmebex.client.WelmebexClientMod;
import com.welmebex.client.gui.ServerPrefsScreen;
import com.welmebex.client.model.PlayerStats;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

public final class WelmebexCommand {
    /**
     * The register loop pairs SOURCES, TAB_TOGGLES and NAMETAG_TOGGLES by index. So position i of
     * each array must name the same source; for example, index 0 ties "mctiers" to both mctiers
     * toggles. A toggle array shorter than SOURCES throws ArrayIndexOutOfBoundsException during
     * registration.
     */
    private static final String[] SOURCES = {"mctiers", "pvptiers", "welmebex", "subtiers", "flowpvp", "mcpvp"};
    /**
     * Each supplier flips one tab list badge source and returns the boolean that toggle() prints
     * as on or off.
     */
    private static final BooleanSupplier[] TAB_TOGGLES = {
            WelmebexClientMod::toggleMctiersTabBadgeEnabled, WelmebexClientMod::togglePvptiersTabBadgeEnabled,
            WelmebexClientMod::toggleWelmebexTabBadgeEnabled, WelmebexClientMod::toggleSubtiersTabBadgeEnabled,
            WelmebexClientMod::toggleFlowpvpTabBadgeEnabled, WelmebexClientMod::toggleMcpvpTabBadgeEnabled};
    /**
     * These are the nametag twins of TAB_TOGGLES, in the same source order.
     */
    private static final BooleanSupplier[] NAMETAG_TOGGLES = {
            WelmebexClientMod::toggleMctiersNametagBadgeEnabled, WelmebexClientMod::togglePvptiersNametagBadgeEnabled,
            WelmebexClientMod::toggleWelmebexNametagBadgeEnabled, WelmebexClientMod::toggleSubtiersNametagBadgeEnabled,
            WelmebexClientMod::toggleFlowpvpNametagBadgeEnabled, WelmebexClientMod::toggleMcpvpNametagBadgeEnabled};

    private WelmebexCommand() {
    }

    /**
     * The tablist and nametag builders are kept in variables so that the per-source loop can add
     * children after their fixed ones. Only then is the whole /welmebex tree registered in one
     * call.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        LiteralArgumentBuilder<FabricClientCommandSource> tablist = literal("tablist")
                .then(toggle("toggle", "Tab list badges", WelmebexClientMod::toggleTablistEnabled));
        LiteralArgumentBuilder<FabricClientCommandSource> nametag = literal("nametag")
                .then(toggle("toggle", "Nametag badges", WelmebexClientMod::toggleNametagEnabled))
                .then(toggle("fastnames", "Fast names", WelmebexClientMod::toggleFastNamesEnabled))
                .then(toggle("background", "Nametag background", WelmebexClientMod::toggleNametagBackgroundEnabled))
                .then(literal("distance").then(argument("blocks", DoubleArgumentType.doubleArg()).executes(ctx -> {
                    WelmebexClientMod.setNametagDistance(DoubleArgumentType.getDouble(ctx, "blocks"));
                    // The reply reads the distance back through the getter, so it shows the stored
                    // value rather than the typed argument.
                    return reply(ctx, "Nametag distance: " + WelmebexClientMod.getNametagDistance());
                })));
        // For example, i = 0 adds "/welmebex tablist mctiers" and "/welmebex nametag mctiers",
        // each bound to its own mctiers toggle.
        for (int i = 0; i < SOURCES.length; i++) {
            tablist.then(toggle(SOURCES[i], "Tab list " + SOURCES[i] + " badges", TAB_TOGGLES[i]));
            nametag.then(toggle(SOURCES[i], "Nametag " + SOURCES[i] + " badges", NAMETAG_TOGGLES[i]));
        }

        // A bare /welmebex prints the one-line summary.
        dispatcher.register(literal("welmebex")
                .executes(WelmebexCommand::summary)
                .then(literal("category")
                        .then(literal("clear").executes(ctx -> {
                            WelmebexClientMod.clearSelectedCategory();
                            return reply(ctx, "Category: none");
                        }))
                        .then(argument("name", StringArgumentType.word()).executes(ctx -> {
                            // Unlike /tierlist, the name is not checked against
                            // TierlistScreen.CATEGORIES. The reply reads back what the setter
                            // stored.
                            WelmebexClientMod.setSelectedCategory(StringArgumentType.getString(ctx, "name"));
                            return reply(ctx, "Category: " + WelmebexClientMod.getSelectedCategory());
                        })))
                .then(literal("autokit")
                        .then(toggle("toggle", "Auto-kit", WelmebexClientMod::toggleAutoKitEnabled))
                        .then(literal("fallback").then(argument("name", StringArgumentType.word()).executes(ctx -> {
                            WelmebexClientMod.setAutoKitFallbackCategory(StringArgumentType.getString(ctx, "name"));
                            // The fallback name is passed on unchecked, and the reply reads back
                            // the stored value.
                            return reply(ctx, "Auto-kit fallback: " + WelmebexClientMod.getAutoKitFallbackCategory());
                        }))))
                .then(tablist)
                .then(nametag)
                .then(literal("friends").then(toggle("toggle", "Friends", WelmebexClientMod::toggleFriendsEnabled)))
                .then(literal("clans")
                        .then(toggle("tags", "Clan tags", WelmebexClientMod::toggleClanTagsEnabled))
                        .then(toggle("glow", "Clan glow", WelmebexClientMod::toggleClanGlowEnabled))
                        .then(toggle("selfglow", "Own clan glow", WelmebexClientMod::toggleClanSelfGlowEnabled))
                        .then(toggle("ally", "Ally glow", WelmebexClientMod::toggleClanAllyGlowEnabled))
                        .then(toggle("enemy", "Enemy glow", WelmebexClientMod::toggleClanEnemyGlowEnabled))
                        .then(literal("selfglowmode").then(argument("mode", StringArgumentType.word()).executes(ctx -> {
                            // The mode string goes to the setter as typed, and the reply shows
                            // what getClanSelfGlowMode returns afterwards.
                            WelmebexClientMod.setClanSelfGlowMode(StringArgumentType.getString(ctx, "mode"));
                            return reply(ctx, "Own clan glow mode: " + WelmebexClientMod.getClanSelfGlowMode());
                        })))
                        .then(literal("color")
                                .then(color("enemy", WelmebexClientMod::setClanEnemyGlowColor))
                                .then(color("ally", WelmebexClientMod::setClanAllyGlowColor))
                                .then(color("clan", WelmebexClientMod::setClanClanGlowColor))))
                .then(literal("discord")
                        .then(toggle("toggle", "Discord activity", WelmebexClientMod::toggleDiscordActivityEnabled))
                        .then(literal("status").executes(ctx -> reply(ctx, "Discord activity: " + WelmebexClientMod.getDiscordActivityStatus()))))
                .then(literal("config")
                        .then(literal("reload").executes(ctx -> reply(ctx, WelmebexClientMod.reloadConfig()
                                ? "Config reloaded from " + WelmebexClientMod.getConfigPath() : "Config not loaded yet")))
                        .then(literal("reset").executes(ctx -> reply(ctx, WelmebexClientMod.resetConfig()
                                ? "Config reset to defaults" : "Config reset failed, see the log")))
                        .then(literal("path").executes(ctx -> reply(ctx, "Config: " + WelmebexClientMod.getConfigPath()))))
                .then(literal("servers").executes(ctx -> {
                    ServerPrefsScreen.open();
                    return 1;
                }))
                .then(literal("queue").then(argument("mode", StringArgumentType.word())
                        .executes(ctx -> queue(ctx, false))
                        .then(literal("ranked").executes(ctx -> queue(ctx, true)))))
                .then(literal("leave").executes(ctx -> {
                    MatchmakingManager manager = WelmebexClientMod.getMatchmakingManager();
                    // Without a matchmaking manager nothing is sent, yet the result is still 1,
                    // unlike queue(), which returns 0 in that case.
                    if (manager != null) manager.leave(later(ctx));
                    return 1;
                }))
                .then(literal("link").then(argument("code", StringArgumentType.word()).executes(ctx -> {
                    // The link outcome arrives later through later(), which posts it to chat on
                    // the client thread.
                    AccountLinkClient.link(StringArgumentType.getString(ctx, "code"), later(ctx));
                    return 1;
                })))
                .then(literal("debug").then(literal("glow").then(argument("player", StringArgumentType.word()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "player");
                    Minecraft client = Minecraft.getInstance();
                    // The lookup searches only players in the loaded level, compares profile names
                    // ignoring case and takes the first match. With no level, target is null and
                    // the error branch runs.
                    Player target = client.level == null ? null : client.level.players().stream()
                            .filter(p -> p.getGameProfile().name().equalsIgnoreCase(name)).findFirst().orElse(null);
                    if (target == null) {
                        ctx.getSource().sendError(Component.literal("No player " + name + " in the world"));
                        return 0;
                    }
                    // The boolean returned by DebugGlowManager.toggle is printed as on or off for
                    // that player's UUID.
                    return reply(ctx, "Debug glow for " + name + ": " + onOff(DebugGlowManager.toggle(target.getUUID())));
                })))));
    }

    /**
     * The summary reads each setting through its getter at call time, and a null category is shown
     * as "none".
     */
    private static int summary(CommandContext<FabricClientCommandSource> ctx) {
        String category = WelmebexClientMod.getSelectedCategory();
        reply(ctx, "WelmeBex: category " + (category == null ? "none" : category)
                + ", auto-kit " + onOff(WelmebexClientMod.isAutoKitEnabled())
                + ", tab list " + onOff(WelmebexClientMod.isTablistEnabled())
                + ", nametags " + onOff(WelmebexClientMod.isNametagEnabled())
                + ", friends " + onOff(WelmebexClientMod.isFriendsEnabled())
                + ", clan glow " + onOff(WelmebexClientMod.isClanGlowEnabled())
                + ", Discord " + onOff(WelmebexClientMod.isDiscordActivityEnabled()));
        return 1;
    }

    private static int queue(CommandContext<FabricClientCommandSource> ctx, boolean ranked) {
        MatchmakingManager manager = WelmebexClientMod.getMatchmakingManager();
        if (manager == null) return 0;
        // The mode is normalized the same way as /tierlist categories before it reaches the
        // matchmaking manager.
        manager.queue(PlayerStats.normalizeGamemode(StringArgumentType.getString(ctx, "mode")), ranked, later(ctx));
        return 1;
    }

    /**
     * The supplier runs on every execution, so each use flips the setting once and reports the
     * returned state.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> toggle(String name, String label, BooleanSupplier toggle) {
        return literal(name).executes(ctx -> reply(ctx, label + ": " + onOff(toggle.getAsBoolean())));
    }

    /**
     * The reply echoes the typed hex string rather than reading a stored value, so it does not
     * show whether the setter accepted the string.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> color(String name, Consumer<String> setter) {
        return literal(name).then(argument("hex", StringArgumentType.word()).executes(ctx -> {
            setter.accept(StringArgumentType.getString(ctx, "hex"));
            return reply(ctx, "Glow colour " + name + ": " + StringArgumentType.getString(ctx, "hex"));
        }));
    }

    /** A reply from a background thread, shown on the client thread. */
    private static Consumer<String> later(CommandContext<FabricClientCommandSource> ctx) {
        // A new consumer is built per call, bound to this command's source, so each async reply
        // goes to the player who ran the command.
        return message -> Minecraft.getInstance().execute(() -> ctx.getSource().sendFeedback(Component.literal(message)));
    }

    /**
     * reply always returns 1, so a handler can use it directly as its success result.
     */
    private static int reply(CommandContext<FabricClientCommandSource> ctx, String message) {
        ctx.getSource().sendFeedback(Component.literal(message));
        return 1;
    }

    private static String onOff(boolean value) {
        return value ? "on" : "off";
    }
}
