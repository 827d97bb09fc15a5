/*
 * Key mappings that open the rankings and the server preferences.
 */
package com.welmebex.client;

import com.welmebex.client.gui.ServerPrefsScreen;
import com.welmebex.client.gui.TierlistScreen;

import java.util.Arrays;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;

public final class Hotkeys {
    private static final String CATEGORY = "key.categories.welmebex";
    private static final int KEY_UNBOUND = -1;

    private Hotkeys() {
    }

    public static void init() {
        KeyMapping rankings = KeyBindingHelper.registerKeyBinding(new KeyMapping("key.welmebex.rankings", KEY_UNBOUND, CATEGORY));
        KeyMapping servers = KeyBindingHelper.registerKeyBinding(new KeyMapping("key.welmebex.servers", KEY_UNBOUND, CATEGORY));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (rankings.consumeClick()) TierlistScreen.open(rankingsCategory());
            while (servers.consumeClick()) ServerPrefsScreen.open();
        });
    }

    /** The selected category when the rankings know it, else the first one, as /tierlist does. */
    public static String rankingsCategory() {
        String selected = WelmebexClientMod.getSelectedCategory();
        return selected != null && Arrays.asList(TierlistScreen.CATEGORIES).contains(selected) ? selected : TierlistScreen.CATEGORIES[0];
    }
}
