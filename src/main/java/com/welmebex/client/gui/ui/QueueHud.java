/*
 * Draws the matchmaking queue on the HUD while queuing.
 */
package com.welmebex.client.gui.ui;

import com.welmebex.client.MatchmakingManager;
import com.welmebex.client.WelmebexClientMod;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.Minecraft;

public final class QueueHud {
    private QueueHud() {
    }

    public static void init() {
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            MatchmakingManager mm = WelmebexClientMod.getMatchmakingManager();
            // Nothing is drawn without a manager or while not queuing.
            if (mm == null || !mm.isQueuing()) return;
            Gfx g = new Gfx(graphics, Minecraft.getInstance().font);
            // Whole seconds since queuing, clamped at 0 if the start time lies ahead of the clock.
            long waited = Math.max(0L, (System.currentTimeMillis() - mm.getQueuedSince()) / 1000L);
            String title = "Queue: " + mm.getQueuedGamemode() + (mm.isQueuedRanked() ? " (ranked)" : " (unranked)");
            // Shown as minutes and two digit seconds: 125 seconds gives "2:05".
            String time = String.format("%d:%02d", waited / 60, waited % 60);
            // A null status draws as an empty line.
            String status = mm.getStatusMessage() == null ? "" : mm.getStatusMessage();
            int w = Math.max(g.width(title), g.width(status)) + 12;
            g.fill(6, 6, 6 + w, 32, 0xE0101016);
            g.fill(6, 6, 8, 32, 0xFFF97316);
            g.text(title + "  " + time, 12, 10, 0xFFF4F4F5);
            g.text(status, 12, 21, 0xFFA1A1AA);
        });
    }
}
