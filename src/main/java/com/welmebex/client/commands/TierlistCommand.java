/*
 * /tierlist [category]: opens the rankings screen.
 */
package com.welmebex.client.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welmebex.client.Hotkeys;
import com.welmebex.client.WelmebexClientMod;
import com.welmebex.client.gui.TierlistScreen;
import com.welmebex.client.model.PlayerStats;

import java.util.Arrays;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

public final class TierlistCommand {
    private TierlistCommand() {
    }

    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("tierlist")
                .executes(ctx -> {
                    // A bare /tierlist opens the category from Hotkeys.rankingsCategory() and
                    // leaves the selected category as it is.
                    TierlistScreen.open(Hotkeys.rankingsCategory());
                    return 1;
                })
                .then(ClientCommandManager.argument("category", StringArgumentType.word())
                        .executes(ctx -> {
                            // The typed name goes through PlayerStats.normalizeGamemode first, so
                            // both the check and the error text use the normalized name.
                            String category = PlayerStats.normalizeGamemode(StringArgumentType.getString(ctx, "category"));
                            // A name outside CATEGORIES is rejected with result 0, and the error
                            // lists every valid category joined with commas.
                            if (!Arrays.asList(TierlistScreen.CATEGORIES).contains(category)) {
                                ctx.getSource().sendError(Component.literal("Unknown category: " + category
                                        + ". Try one of " + String.join(", ", TierlistScreen.CATEGORIES) + "."));
                                return 0;
                            }
                            // The category is stored as the selected one before the screen opens,
                            // so the choice stays after the screen is closed, just as a tab click
                            // in TierlistScreen.pick does.
                            WelmebexClientMod.setSelectedCategory(category);
                            TierlistScreen.open(category);
                            ctx.getSource().sendFeedback(Component.literal("Opening " + category + " rankings."));
                            return 1;
                        })));
    }
}
