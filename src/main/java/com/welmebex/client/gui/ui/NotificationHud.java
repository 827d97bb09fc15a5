/*
 * Short notifications that other parts push, drawn on the HUD and over screens.
 */
package com.welmebex.client.gui.ui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class NotificationHud {
    private static final long SHOW_MILLIS = 5000L;
    private static final int MAX_SHOWN = 3;

    private static final class Notification {
        final String title, body;
        /**
         * Stays 0 until the notification is first drawn, so its five seconds start only when it
         * reaches the screen, not when it is pushed.
         */
        long shownAt;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }

    /**
     * Guarded by its own lock, because push may run on any thread while draw reads the list.
     */
    private static final List<Notification> QUEUE = new ArrayList<>();

    private NotificationHud() {
    }

    public static void push(String title, String body) {
        synchronized (QUEUE) {
            QUEUE.add(new Notification(title, body));
        }
    }

    public static void init() {
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            // Drawn on the HUD only when no screen is open; attach covers screens, so a
            // notification is not drawn twice.
            if (Minecraft.getInstance().screen == null) draw(graphics);
        });
    }

    public static void attach(Screen screen) {
        ScreenEvents.afterExtract(screen).register((s, graphics) -> draw(graphics));
    }

    private static void draw(GuiGraphicsExtractor graphics) {
        Gfx g = new Gfx(graphics, Minecraft.getInstance().font);
        int screenWidth = graphics.guiWidth();
        long now = System.currentTimeMillis();
        List<Notification> shown = new ArrayList<>();
        synchronized (QUEUE) {
            // Only notifications already shown can expire, once more than 5000 ms have passed.
            QUEUE.removeIf(n -> n.shownAt != 0 && now - n.shownAt > SHOW_MILLIS);
            // At most the first three are drawn. With five queued, the fourth appears once one of
            // the first three expires.
            for (int i = 0; i < Math.min(MAX_SHOWN, QUEUE.size()); i++) shown.add(QUEUE.get(i));
        }
        int y = 6;
        for (Notification n : shown) {
            if (n.shownAt == 0) n.shownAt = now;
            int w = Math.max(g.width(n.title), g.width(n.body)) + 12;
            int x = screenWidth - w - 6;
            g.fill(x, y, x + w, y + 26, 0xE0101016);
            g.fill(x, y, x + 2, y + 26, 0xFFF97316);
            g.text(n.title, x + 6, y + 4, 0xFFF4F4F5);
            g.text(n.body, x + 6, y + 15, 0xFFA1A1AA);
            // Boxes are 26 high and placed 30 apart, stacking down from y 6 at the right edge.
            y += 30;
        }
    }
}
