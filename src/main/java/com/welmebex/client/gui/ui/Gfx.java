/*
 * Wraps a GuiGraphicsExtractor and a font to give screens small drawing helpers that skip empty or
 * fully transparent work, plus icon drawing with layered fallbacks. item resolves a key through a
 * chain. An "icon:" key tries a texture under textures/item and falls back to a drawn tile. Other
 * keys try a cached ItemStack, then a fixed vanilla texture, then the drawn tile. Scaled drawing
 * pushes the pose matrix, translates, scales and draws at 0,0, then pops again, including when
 * drawing throws. The two static maps are shared across instances, so a key's stack is built once
 * for all screens.
 */
package com.welmebex.client.gui.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiPipeline;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix3x2fStack;

/**
 * Rendu. Tout passe par {@link GuiGraphicsExtractor}. Les items réels
 * s'affichent via {@code graphics.item()}.
 */
public final class Gfx {

    /** Cached icon stacks, by key. */
    private static final Map<String, ItemStack> ICONS = new HashMap<>();
    /** Stacks that failed to build, with the time of the failure (retried after a delay). */
    private static final Map<String, Long> FAILED = new HashMap<>();

    /**
     * The wrapped drawing context; every helper draws through it and its pose stack.
     */
    private final GuiGraphicsExtractor g;
    private final Font f;

    public Gfx(GuiGraphicsExtractor g, Font font) {
        this.g = g;
        this.f = font;
    }

    public int width(String s) {
        return f.width(s);
    }

    public int lineHeight() {
        return f.lineHeight;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // The top byte is alpha; a colour like 0x00FFFFFF, or a zero or inverted rectangle, is
        // skipped before reaching the context.
        if (x2 <= x1 || y2 <= y1 || (color >>> 24) == 0) return; // nothing to draw
        g.fill(x1, y1, x2, y2, color);
    }

    /** Fill vertical à deux couleurs. */
    public void gradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        // Only the extents are checked here, not the alpha of either colour.
        if (x2 <= x1 || y2 <= y1) return;
        g.fillGradient(x1, y1, x2, y2, top, bottom);
    }

    public void text(String s, int x, int y, int color) {
        if ((color >>> 24) == 0 || s == null || s.isEmpty()) return;
        g.text(f, s, x, y, color, true);
    }

    /** Scalable text (small captions) — scale applied as a pivot at (x, y). */
    public void scaledText(String s, int x, int y, int color, float scale) {
        if ((color >>> 24) == 0 || s == null || s.isEmpty()) return;
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // Translating before scaling keeps (x, y) unscaled: at scale 0.75 and x = 100 the text
        // starts at 100, not 75.
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(f, s, 0, 0, color, true);
        pose.popMatrix();
    }

    /**
     * Clips drawing to the area. Call {@link #endScissor()} once done.
     */
    public void scissor(int x1, int y1, int x2, int y2) {
        // Math.max turns reversed bounds into a zero-size area rather than an inverted one.
        g.enableScissor(x1, y1, Math.max(x1, x2), Math.max(y1, y2));
    }

    public void endScissor() {
        g.disableScissor();
    }

    /**
     * Renders a player's head from the shared {@link HeadTextures} cache.
     * Returns false when not ready yet: the caller then keeps its static tile.
     */
    public boolean head(String name, int x, int y, int size) {
        Identifier id = HeadTextures.get(name);
        // Null covers both "still downloading" and "no skin", so the caller cannot tell them
        // apart.
        if (id == null) return false;
        Matrix3x2fStack pose = g.pose();
        try {
            pose.pushMatrix();
            pose.translate(x, y);
            // Maps the 64×64 texture onto size pixels, e.g. size 16 gives a scale of 0.25.
            float s = size / 64.0f;
            pose.scale(s, s);
            // Draws the whole 64×64 texture from its top-left corner.
            g.blit(GuiPipeline.TEXTURED, id, 0, 0,
                    0, 0, 64, 64, 64, 64);
            pose.popMatrix();
            return true;
        } catch (RuntimeException e) {
            // The pop is itself guarded so a second failure still lets the method return false.
            try { pose.popMatrix(); } catch (RuntimeException ignored) {}
            return false;
        }
    }

    /**
     * Champ d'items : soit une icône PNG ({@code "icon:<id>"}, lue dans
     * {@code textures/item/<id>.png}), soit une icône de type Minecraft —
     * l'item ciblé s'affiche le plus souvent, sinon la texture vanilla
     * correspondante via {@code graphics.blit()}, sinon une icône dessinée.
     */
    public void item(String key, int x, int y, float scale) {
        // "icon:" is five characters, so substring(5) is the bare texture id.
        if (key.startsWith("icon:")) {
            if (!iconTexture(key.substring(5), x, y, scale))
                fallbackIcon(key.substring(5), x, y, scale);
            return;
        }
        ItemStack stack = stackOrNull(key);
        if (stack != null) {
            Matrix3x2fStack pose = g.pose();
            try {
                pose.pushMatrix();
                pose.translate(x, y);
                pose.scale(scale, scale);
                g.item(stack, 0, 0);
                pose.popMatrix();
                return;
            } catch (RuntimeException e) {
                // A render failure marks the key as failed and drops the cached stack, so
                // stackOrNull skips it for 3 s and then rebuilds it.
                FAILED.put(key, System.currentTimeMillis());
                ICONS.remove(key);
                try {
                    pose.popMatrix();
                } catch (RuntimeException ignored) {}
            }
        }
        // Reached when no stack is available or rendering it threw.
        if (!textureIcon(key, x, y, scale)) fallbackIcon(key, x, y, scale);
    }

    /** Texture vanilla à blitter pour un type Minecraft, sinon false. */
    private boolean textureIcon(String key, int x, int y, float scale) {
        // A key missing here, such as "shield", returns false and ends in the drawn tile.
        String path = switch (key) {
            case "sword" -> "item/netherite_sword";
            case "axe" -> "item/netherite_axe";
            case "pot" -> "item/splash_potion";
            case "vanilla" -> "block/grass_block_side";
            case "uhc" -> "item/golden_apple";
            case "smp" -> "item/totem_of_undying";
            case "nethop" -> "item/netherite_ingot";
            case "mace" -> "item/mace";
            case "bow" -> "item/bow";
            case "crystal" -> "item/end_crystal";
            case "pearl" -> "item/ender_pearl";
            case "trident" -> "item/trident";
            case "all" -> "item/nether_star";
            default -> null;
        };
        if (path == null) return false;
        Matrix3x2fStack pose = g.pose();
        try {
            pose.pushMatrix();
            pose.translate(x, y);
            pose.scale(scale, scale);
            // Item textures are drawn as a full 16×16 image, scaled through the pose.
            g.blit(GuiPipeline.TEXTURED,
                    Identifier.withDefaultNamespace("textures/" + path + ".png"),
                    0, 0, 0, 0, 16, 16, 16, 16);
            pose.popMatrix();
            return true;
        } catch (RuntimeException e) {
            try {
                pose.popMatrix();
            } catch (RuntimeException ignored) {}
            return false;
        }
    }

    /**
     * Ids are limited to 1–48 lowercase letters, digits or underscores, so no slash or dot can
     * reach the texture path.
     */
    private static final Pattern ICON_ID =
            Pattern.compile("[a-z0-9_]{1,48}");

    /** Blits {@code textures/item/<id>.png}; false if the id is invalid or drawing fails. */
    private boolean iconTexture(String id, int x, int y, float scale) {
        if (!ICON_ID.matcher(id).matches()) return false;
        Matrix3x2fStack pose = g.pose();
        try {
            pose.pushMatrix();
            pose.translate(x, y);
            pose.scale(scale, scale);
            g.blit(GuiPipeline.TEXTURED,
                    Identifier.withDefaultNamespace("textures/item/" + id + ".png"),
                    0, 0, 0, 0, 16, 16, 16, 16);
            pose.popMatrix();
            return true;
        } catch (RuntimeException e) {
            try {
                pose.popMatrix();
            } catch (RuntimeException ignored) {}
            return false;
        }
    }

    /** Cached icon stack, retried after a delay if building it failed. */
    private static ItemStack stackOrNull(String key) {
        ItemStack cached = ICONS.get(key);
        if (cached != null) return cached;
        Long failedAt = FAILED.get(key);
        // Failure backoff: a key that failed at time t returns null without a new attempt until t
        // + 3000 ms.
        if (failedAt != null && System.currentTimeMillis() - failedAt < 3000)
            return null;
        try {
            // stackFor maps unknown keys to a nether star, so for non-icon keys the texture and
            // tile fallbacks run only after a failure or during the backoff.
            ItemStack stack = stackFor(key);
            ICONS.put(key, stack);
            return stack;
        } catch (RuntimeException e) {
            FAILED.put(key, System.currentTimeMillis());
            return null;
        }
    }

    /**
     * Icône dessinée de repli (item indéterminé) : un « carreau » coloré avec un
     * contour sombre, rappelant un item. La couleur dépend de la clé.
     */
    private void fallbackIcon(String key, int x, int y, float scale) {
        // Side length in pixels, e.g. scale 0.75 gives 12.
        int s = Math.round(16 * scale);
        int base = switch (key) {
            case "sword" -> 0xFF7DD3FC;
            case "axe" -> 0xFFF59E0B;
            case "pot" -> 0xFFC084FC;
            case "vanilla" -> 0xFF86EFAC;
            case "uhc" -> 0xFFFDE047;
            case "smp" -> 0xFFFCA5A5;
            case "nethop" -> 0xFFA78BFA;
            case "mace" -> 0xFF9CA3AF;
            default -> 0xFFF97316;
        };
        // Dark outline + base color + a small highlight.
        int shade = 0xFF000000
                | (((base >> 16) & 0xFF) * 6 / 10) << 16
                | (((base >> 8) & 0xFF) * 6 / 10) << 8
                | ((base & 0xFF) * 6 / 10);
        // The shade above keeps 6/10 of each channel (default 0xFFF97316 gives 0xFF95450D); two
        // overlapping fills build a square with its corner pixels cut off.
        fill(x + 1, y, x + s - 1, y + s, shade);
        fill(x, y + 1, x + s, y + s - 1, shade);
        // The same cut-corner shape, inset one pixel, leaves the shade visible as an outline.
        fill(x + 2, y + 1, x + s - 2, y + s - 1, base);
        fill(x + 1, y + 2, x + s - 1, y + s - 2, base);
        fill(x + 3, y + 2, x + s - 3, y + 3, 0x66FFFFFF); // sheen
        // The first character of the key, upper-cased, labels the tile; an empty key shows "?".
        String letter = key.isEmpty() ? "?" : key.substring(0, 1).toUpperCase();
        // Offsets scale with the icon so the letter stays near the centre at any size.
        scaledText(letter, x + s / 2 - Math.round(2.5f * scale),
                y + s / 2 - Math.round(3.5f * scale), 0xFF16110A, scale * 0.9f);
    }

    private static ItemStack stackFor(String key) {
        // Any key not listed becomes a nether star, so this switch never leaves the stack empty.
        return new ItemStack(switch (key) {
            case "sword" -> Items.NETHERITE_SWORD;
            case "axe" -> Items.NETHERITE_AXE;
            case "pot" -> Items.SPLASH_POTION;
            case "vanilla" -> Items.GRASS_BLOCK;
            case "uhc" -> Items.GOLDEN_APPLE;
            case "smp" -> Items.TOTEM_OF_UNDYING;
            case "nethop" -> Items.NETHERITE_INGOT;
            case "mace" -> Items.MACE;
            case "bow" -> Items.BOW;
            case "crystal" -> Items.END_CRYSTAL;
            case "shield" -> Items.SHIELD;
            case "pearl" -> Items.ENDER_PEARL;
            case "trident" -> Items.TRIDENT;
            default -> Items.NETHER_STAR;
        });
    }
}
