/*
 * Adds the rankings and server preferences buttons to the pause and multiplayer screens.
 */
package com.welmebex.client.gui.ui;

import com.welmebex.client.Hotkeys;
import com.welmebex.client.gui.ServerPrefsScreen;
import com.welmebex.client.gui.TierlistScreen;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MenuButtons {
    private MenuButtons() {
    }

    public static void attach(Screen screen) {
        // Both buttons are 100 wide and sit 6 pixels from the right edge, stacked at y 6 and y 30.
        int x = screen.width - 106;
        Screens.getWidgets(screen).add(Button.builder(Component.literal("WelmeBex Rankings"),
                b -> TierlistScreen.open(Hotkeys.rankingsCategory())).bounds(x, 6, 100, 20).build());
        Screens.getWidgets(screen).add(Button.builder(Component.literal("WelmeBex Servers"),
                b -> ServerPrefsScreen.open()).bounds(x, 30, 100, 20).build());
    }
}
