/*
 * Base of the mod's own screens: a panel drawn through Gfx, drawing helpers and the click areas
 * they record.
 */
package com.welmebex.client.gui.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A click area recorded while drawing. Its clip holds the corners x1, y1, x2, y2 of the scroll
 * view it was drawn in, or null. mouseClicked fires its action only when the pointer lies inside
 * both the clip and the area.
 */
public abstract class FancyScreen extends Screen {
    private static final int ORANGE = 0xFFF97316;

    private record Hit(int x, int y, int w, int h, int[] clip, Runnable action) {
    }

    /**
     * Kept as a plain Object. onClose goes back to it only when it is a Screen; otherwise it
     * closes to no screen.
     */
    private final Object parent;
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Scroll offsets per key, in pixels from the top. A key that was never scrolled reads as 0.
     */
    private final Map<String, Integer> scrollOffsets = new HashMap<>();
    /**
     * For each scroll key: the view corners x1, y1, x2, y2 from beginScroll, then at index 4 the
     * largest offset, which endScroll sets.
     */
    private final Map<String, int[]> scrollAreas = new HashMap<>();
    /**
     * Non-null only between beginScroll and endScroll, so any hit added then takes the scroll
     * view's bounds as its clip.
     */
    private int[] clip;
    /**
     * Made anew at the start of each frame. The drawing helpers use it, so they work only from
     * drawContent.
     */
    protected Gfx g;

    protected FancyScreen(String title, Object parent) {
        super(Component.literal(title));
        this.parent = parent;
    }

    protected static void showWithCurrentParent(Function<Object, ? extends Screen> factory) {
        Minecraft client = Minecraft.getInstance();
        // The factory runs on the client thread and receives the screen open at that moment, which
        // becomes the new screen's parent for onClose.
        client.execute(() -> client.setScreen(factory.apply(client.screen)));
    }

    protected void runOnMain(Runnable task) {
        Minecraft.getInstance().execute(task);
    }

    protected abstract void drawContent();

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        g = new Gfx(graphics, font);
        // Hits are rebuilt on every frame, so a click reaches only areas drawn in the latest
        // frame.
        hits.clear();
        g.fill(0, 0, width, height, 0xB0000000);
        drawContent();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Walks a copy, so an action that changes the list cannot disturb the loop. The first hit
        // in drawing order that contains the pointer takes the click.
        for (Hit hit : List.copyOf(hits)) {
            boolean inClip = hit.clip() == null || inside(mouseX, mouseY, hit.clip()[0], hit.clip()[1],
                    hit.clip()[2] - hit.clip()[0], hit.clip()[3] - hit.clip()[1]);
            if (inClip && inside(mouseX, mouseY, hit.x(), hit.y(), hit.w(), hit.h())) {
                hit.action().run();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the first view under the pointer scrolls, and HashMap order decides between
        // overlapping views.
        for (Map.Entry<String, int[]> area : scrollAreas.entrySet()) {
            int[] a = area.getValue();
            if (inside(mouseX, mouseY, a[0], a[1], a[2] - a[0], a[3] - a[1])) {
                // Each wheel step moves 20 pixels, and wheel up lowers the offset: offset 30 with
                // scrollY 1 gives 10. The result is clamped to 0..a[4], and a[4] stays 0 until
                // endScroll has run for the key.
                int next = scrollOffsets.getOrDefault(area.getKey(), 0) - (int) Math.round(scrollY * 20);
                scrollOffsets.put(area.getKey(), Math.max(0, Math.min(a[4], next)));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent instanceof Screen screen ? screen : null);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    protected int[] panel(int w, int h) {
        // The panel is centred and keeps at least 10 pixels from every screen edge: on a 400 wide
        // screen, a 500 wide request gives pw 380 and px 10.
        int pw = Math.min(w, width - 20), ph = Math.min(h, height - 20);
        int px = (width - pw) / 2, py = (height - ph) / 2;
        rrect(px, py, pw, ph, 6, 0xFF2B2B36);
        // A dark fill inset by one pixel over the lighter one leaves a one pixel border. The array
        // returned is x, y, w, h.
        rrect(px + 1, py + 1, pw - 2, ph - 2, 5, 0xFF0F0F14);
        return new int[]{px, py, pw, ph};
    }

    protected boolean compact(int panelHeight) {
        return panelHeight < 300;
    }

    protected int logo(int x, int y, float scale) {
        g.scaledText("WelmeBex", x, y, ORANGE, scale);
        return Math.round(g.width("WelmeBex") * scale);
    }

    protected void subtitle(String s, int x, int y) {
        g.scaledText(s, x, y, 0xFFA1A1AA, 0.75F);
    }

    protected void closeButton(int px, int py, int panelW) {
        int x = px + panelW - 18, y = py + 6;
        text("x", x + 4, y + 2, 0xFFA1A1AA);
        hits.add(new Hit(x, y, 14, 14, null, this::onClose));
    }

    protected void text(String s, int x, int y, int color) {
        g.text(s, x, y, color);
    }

    protected void textCentered(String s, int cx, int y, int color) {
        g.text(s, cx - g.width(s) / 2, y, color);
    }

    protected String fit(String s, int maxWidth) {
        if (s == null || g.width(s) <= maxWidth) return s;
        String cut = s;
        while (!cut.isEmpty() && g.width(cut + "...") > maxWidth) cut = cut.substring(0, cut.length() - 1);
        return cut + "...";
    }

    protected void rect(int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + h, color);
    }

    protected void rrect(int x, int y, int w, int h, int r, int color) {
        // The radius is clamped to half the shorter side and to at least 1. Each corner is drawn
        // column by column, the outer columns skipping more rows, which gives a stepped diagonal:
        // with r 6, column 1 skips 5 rows at top and bottom.
        int steps = Math.max(1, Math.min(r, Math.min(w, h) / 2));
        g.fill(x + steps, y, x + w - steps, y + h, color);
        for (int i = 1; i <= steps; i++) {
            int inset = steps - i;
            g.fill(x + i - 1, y + inset, x + i, y + h - inset, color);
            g.fill(x + w - i, y + inset, x + w - i + 1, y + h - inset, color);
        }
    }

    protected void dot(int x, int y, int color, boolean glow) {
        // The glow is the same colour at alpha 0x33, one pixel wider than the dot on each side.
        if (glow) g.fill(x - 3, y - 3, x + 3, y + 3, (color & 0x00FFFFFF) | 0x33000000);
        g.fill(x - 2, y - 2, x + 2, y + 2, color);
    }

    protected void spinner(int cx, int cy, int radius, int color) {
        int lead = (int) (System.currentTimeMillis() / 90 % 8);
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI / 4 * i;
            int x = cx + (int) Math.round(Math.cos(angle) * radius), y = cy + (int) Math.round(Math.sin(angle) * radius);
            // The lead advances one of eight places every 90 ms. The dot at the lead gets alpha
            // 0x30, and the dot just behind it gets 0x30 + 7 * 0x1C, so brightness fades along a
            // trail.
            int alpha = 0x30 + ((i - lead + 8) % 8) * 0x1C;
            g.fill(x - 1, y - 1, x + 1, y + 1, (color & 0x00FFFFFF) | (alpha << 24));
        }
    }

    /**
     * Must be paired with endScroll for the same key. The caller subtracts the returned offset
     * from content y. a[4] from the previous frame is kept, because only indexes 0 to 3 are
     * rewritten here.
     */
    protected int beginScroll(String key, int x1, int y1, int x2, int y2) {
        int[] area = scrollAreas.computeIfAbsent(key, k -> new int[5]);
        area[0] = x1;
        area[1] = y1;
        area[2] = x2;
        area[3] = y2;
        clip = new int[]{x1, y1, x2, y2};
        g.scissor(x1, y1, x2, y2);
        return scrollOffsets.getOrDefault(key, 0);
    }

    protected void endScroll(String key, int contentHeight) {
        g.endScissor();
        clip = null;
        int[] area = scrollAreas.get(key);
        if (area == null) return;
        // The largest offset is content height minus view height, never below 0: 500 of content in
        // a 200 high view allows 300. Clamping the stored offset keeps it valid when content
        // shrinks.
        area[4] = Math.max(0, contentHeight - (area[3] - area[1]));
        scrollOffsets.put(key, Math.min(area[4], scrollOffsets.getOrDefault(key, 0)));
    }

    protected void segmented(String key, int x, int y, int w, int h, String[] labels, int selected,
                             String[] icons, IntConsumer onPick) {
        rrect(x, y, w, h, 4, 0xFF2B2B36);
        int segW = w / labels.length;
        for (int i = 0; i < labels.length; i++) {
            int sx = x + i * segW;
            if (i == selected) rrect(sx + 1, y + 1, segW - 2, h - 2, 3, ORANGE);
            int labelX = sx + segW / 2 - g.width(labels[i]) / 2;
            if (icons != null && icons[i] != null) {
                g.item(icons[i], sx + 3, y + (h - 12) / 2, 0.75F);
                // The icon sits at sx + 3, so the label is pushed to at least sx + 16 to clear it.
                labelX = Math.max(labelX, sx + 16);
            }
            g.text(labels[i], labelX, y + (h - g.lineHeight()) / 2 + 1, i == selected ? 0xFF0B0B10 : 0xFFD4D4D8);
            int index = i;
            // The hit takes the current clip, so a control inside a scroll view is clickable only
            // in its visible part. Clicking the selected segment does nothing.
            hits.add(new Hit(sx, y, segW, h, clip, () -> {
                if (index != selected) onPick.accept(index);
            }));
        }
    }
}
