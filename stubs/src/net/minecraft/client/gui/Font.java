/* Stand-in for Minecraft's Font: a fixed six pixels a character. */
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String s) { return s == null ? 0 : s.length() * 6; }
}
