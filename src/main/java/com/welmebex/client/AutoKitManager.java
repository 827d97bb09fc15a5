/*
 * Auto-kit: detects the category whose kit best matches the player's inventory.
 */
package com.welmebex.client;

import com.welmebex.client.kits.KitCatalog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class AutoKitManager {
    private static int ticks;

    private AutoKitManager() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (++ticks < 20) return;
            ticks = 0;
            KitCatalog catalog = WelmebexClientMod.getKitCatalog();
            if (!WelmebexClientMod.isAutoKitEnabled() || client.player == null || catalog == null) return;
            String best = detect(client.player.getInventory(), catalog.getKits());
            if (best != null) WelmebexClientMod.setAutoDetectedCategory(best);
            else WelmebexClientMod.clearAutoDetectedCategory();
        });
    }

    /** The category whose kit has the largest share of its items in the inventory, at least half. */
    static String detect(Inventory inventory, Map<String, List<String>> kits) {
        Set<String> held = new HashSet<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) held.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
        }
        String best = null;
        double bestShare = 0.5;
        for (Map.Entry<String, List<String>> kit : kits.entrySet()) {
            if (kit.getValue().isEmpty()) continue;
            long matched = kit.getValue().stream().filter(held::contains).count();
            double share = (double) matched / kit.getValue().size();
            if (share > bestShare || (share == bestShare && best == null)) {
                best = kit.getKey();
                bestShare = share;
            }
        }
        return best;
    }
}
