/*
 * Adds a hand-drawn promotional box to the lower-left of a screen, with two transparent Buttons on
 * top to take clicks and focus. attach decides visibility and size and builds a State holding the
 * layout and both widgets. It then adds the widgets and registers an afterExtract hook that calls
 * draw with that State every frame. Clicking the box opens a link confirmation. hide makes both
 * buttons invisible and stores a deadline in the config; draw checks st.open.isVisible() and stops
 * painting once hidden.
 */
package com.welmebex.client.gui.ui;

import com.welmebex.client.WelmebexClientMod;
import com.welmebex.client.launcher.LauncherAd;

import java.net.URI;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Small "WelmeBex Launcher" promotion in the bottom-left corner of a screen.
 * Clicking the box opens the link (after confirmation); the small "x" hides
 * it for fourteen days.
 *
 * Built from invisible `Button` widgets for input; the box is drawn by hand.
 */
public final class LauncherBanner {

    /**
     * Shared by the accent strip, the hover border and the call-to-action pill.
     */
    private static final int ORANGE = 0xFFF97316;

    // ---- Layout ---------------------------------------------------------
    private static final float SMALL = 0.75F; // scale of the small-caption text
    private static final int PAD = 6; // padding inside the box
    private static final int MARGIN = 6; // gap between the screen edge and the box

    private LauncherBanner() {
    }

    /**
     * One State per attach call, captured by both button handlers and the draw hook.
     */
    private static final class State { // per-screen banner layout
        Button open, close;
        int x, y, w, h;
        List<String> lines; // description lines, scaled
    }

    /** Adds the promotion to a screen. No-op if hidden or the screen is too small. */
    public static void attach(Screen screen) {
        // Guarded end to end: a failure here must never break the screen.
        try {
            // The decision combines the stored hide deadline, whether a companion mod is loaded,
            // and the current time.
            boolean hidden = !LauncherAd.bannerWanted(
                    WelmebexClientMod.getConfig().launcher_ad_hidden_until,
                    FabricLoader.getInstance().isModLoaded("welmebex_qol"),
                    System.currentTimeMillis());
            if (hidden) return;

            Minecraft mc = Minecraft.getInstance();
            // Width is capped at 170; e.g. a 427-wide screen gives 213 - 112 = 101, while 320
            // gives 48 and the banner is skipped.
            int w = Math.min(170, screen.width / 2 - 100 - 12);
            if (w < 96 || screen.height < 200) return;

            State st = new State();
            // Line widths are measured as font width times SMALL, so wrapping matches the scaled
            // drawing.
            st.lines = LauncherAd.wrap(
                    "More FPS, performance mods preconfigured.", w - 12,
                    s -> mc.font.width(s) * SMALL, 3);
            st.w = w;
            // Example: two description lines give 18 + 16 + 4 + 12 + 6 = 56 px.
            st.h = 18 + st.lines.size() * 8 + 4 + 12 + PAD; // header + desc + CTA strip
            // Bottom-left corner, in gui units as widgets expect.
            st.x = MARGIN;
            // Sits 14 px above the bottom edge; e.g. a screen height of 240 and a box of 56 put
            // the top at 170.
            st.y = screen.height - 14 - st.h;

            // The whole box opens the URL; the small "x" hides the banner for 14 days.
            st.open = Button.builder(
                            Component.literal("Get the WelmeBex Launcher"),
                            b -> ConfirmLinkScreen.confirmLinkNow(
                                    screen, URI.create("https://launcher.example/r/download")))
                    .bounds(st.x, st.y, st.w, st.h).build();
            // A 10×10 hit area in the top-right corner, matching where draw paints the "x".
            st.close = Button.builder(
                            Component.literal("Hide"), b -> hide(st))
                    .bounds(st.x + st.w - 12, st.y + 2, 10, 10).build();
            // Invisible but clickable: the box is drawn by hand.
            st.open.setAlpha(0.0F);
            // Alpha 0 hides the vanilla button look while the buttons stay clickable and
            // focusable.
            st.close.setAlpha(0.0F);
            Screens.getWidgets(screen).add(st.close);
            Screens.getWidgets(screen).add(st.open);

            // Runs after the screen has drawn, so the box is painted over the screen's own
            // content.
            ScreenEvents.afterExtract(screen).register((s, graphics) ->
                    draw(st, graphics, graphics.mouseX(), graphics.mouseY()));
        } catch (RuntimeException | LinkageError e) {
            // Any failure is logged and the screen is left without a banner.
            System.err.println("[WelmeBex] Launcher banner skipped: " + e);
        }
    }

    /**
     * Hiding needs both buttons invisible: draw stops painting, and neither widget stays
     * clickable.
     */
    private static void hide(State st) {
        st.open.setVisible(false);
        st.close.setVisible(false);
        WelmebexClientMod.getConfig().launcher_ad_hidden_until =
                System.currentTimeMillis() + LauncherAd.HIDE_MILLIS;
        WelmebexClientMod.persistConfig();
    }

    private static void draw(State st, GuiGraphicsExtractor graphics, int mx, int my) {
        // The visibility flag set by hide is the only stop signal, since the hook itself stays
        // registered.
        if (!st.open.isVisible()) return; // hidden via the "x"
        Minecraft mc = Minecraft.getInstance();
        Gfx g = new Gfx(graphics, mc.font);

        // Uses the same rectangle as the close button's bounds.
        boolean closeHover = inside(mx, my, st.x + st.w - 12, st.y + 2, 10, 10);
        // Hovering the close mark suppresses the box highlight; keyboard focus on the box also
        // counts as hover.
        boolean hover = !closeHover && (inside(mx, my, st.x, st.y, st.w, st.h) || st.open.isFocused());

        // Opaque box, grey border; orange border on hover.
        box(g, st.x, st.y, st.w, st.h,
                hover ? ORANGE : 0xFF3A3A46,
                0xFF17171F);
        // A 2 px orange strip on the left edge, inset 5 px top and bottom.
        g.fill(st.x + 1, st.y + 5, st.x + 3, st.y + st.h - 5, ORANGE); // edge accent

        // Header: icon + title.
        g.item("icon:firework_rocket", st.x + PAD, st.y + PAD - 1, SMALL);
        // Offset 15 px to clear the 12 px scaled icon.
        g.text("WelmeBex Launcher", st.x + PAD + 15, st.y + PAD + 1, 0xFFF4F4F5);

        // Close — scaled too, same as the rest.
        g.scaledText("x", st.x + st.w - 9, st.y + 4,
                closeHover ? 0xFFF4F4F5 : 0xFF6B6B78, SMALL);

        // Description, scaled.
        int ty = st.y + PAD + 13;
        // Each scaled line advances 8 px, matching the 8 px per line reserved in the height.
        for (String line : st.lines) {
            g.scaledText(line, st.x + PAD, ty, 0xFFA1A1AA, SMALL);
            ty += 8;
        }

        // CTA pill at the bottom, brighter on hover.
        String cta = "Get it free  >";
        // The pill is the scaled text width plus 6 px padding on each side.
        int cw = Math.round(g.width(cta) * SMALL) + 12;
        // Aligned to the bottom padding, inside the 12 px strip reserved in the height.
        int cy = st.y + st.h - PAD - 12;
        g.fill(st.x + PAD, cy, st.x + PAD + cw, cy + 12, hover ? 0xFFFB923C : ORANGE);
        g.scaledText(cta, st.x + PAD + 6, cy + 3, 0xFF0B0B10, SMALL);
    }

    /**
     * Half-open bounds: the right and bottom edges are outside.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Opaque panel with cut corners and a soft top sheen. */
    private static void box(Gfx g, int x, int y, int w, int h, int border, int fill) {
        // The two border fills overlap into a rectangle with its corner pixels cut; the fill pair
        // repeats that shape one pixel inside.
        g.fill(x + 1, y, x + w - 1, y + h, border);
        g.fill(x, y + 1, x + w, y + h - 1, border);
        g.fill(x + 2, y + 1, x + w - 2, y + h - 1, fill);
        g.fill(x + 1, y + 2, x + w - 1, y + h - 2, fill);
        // Fades from faint white to transparent over the top half of the inner area.
        g.gradient(x + 2, y + 1, x + w - 2, y + h / 2, 0x16FFFFFF, 0x00FFFFFF); // top sheen
    }

}
