/*
 * Stand-in for Minecraft's GUI drawing context: prints what it is asked to draw, with positions
 * (and text colours).
 */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.registries.BuiltInRegistries;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int mouseX, mouseY;

    public GuiGraphicsExtractor(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public int mouseX() { return mouseX; }
    public int mouseY() { return mouseY; }
    public int guiWidth() { return Minecraft.GUI_WIDTH; }
    public Matrix3x2fStack pose() { return pose; }

    private String at(int x, int y) {
        Vector2f v = pose.transformPosition(new Vector2f(x, y));
        return Math.round(v.x) + " " + Math.round(v.y);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        System.out.println("text \"" + text + "\" " + at(x, y) + String.format(" #%06X", color & 0xFFFFFF));
    }

    /**
     * Only the texture and its transformed position are printed; the region, size and pipeline are
     * ignored.
     */
    public void blit(GuiPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        System.out.println("blit " + texture + " " + at(x, y));
    }

    public void item(ItemStack stack, int x, int y) {
        System.out.println("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + at(x, y));
    }

    /**
     * Fills, gradients and scissors do nothing here, so content outside a scissor area is still
     * printed.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }
}
