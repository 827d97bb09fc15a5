/* Stand-in for Minecraft's Component: plain text only. */
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) { return new Component(text); }

    public String getString() { return text; }

    @Override
    public String toString() { return text; }
}
