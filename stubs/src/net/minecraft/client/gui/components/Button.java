/* Stand-in for Minecraft's Button: bounds, a label (drawn unless transparent) and its press action. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
    public interface OnPress {
        void onPress(Button button);
    }

    private final Component message;
    private final OnPress onPress;
    private int x, y, width, height;
    private float alpha = 1.0F;
    private boolean visible = true;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(new Button(message, onPress)); }

    public static final class Builder {
        private final Button button;

        private Builder(Button button) {
            this.button = button;
        }

        public Builder bounds(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public Button build() { return button; }
    }

    public void setAlpha(float alpha) { this.alpha = alpha; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    /**
     * Always false here; the stub button never takes focus.
     */
    public boolean isFocused() { return false; }

    public void render(GuiGraphicsExtractor graphics) {
        // Only the bracketed label is printed, offset 4 and 6 from the corner; no button
        // background is drawn.
        if (visible && alpha > 0) graphics.text(null, "[" + message.getString() + "]", x + 4, y + 6, 0xFFFFFFFF, true);
    }

    public boolean mouseClicked(double mx, double my) {
        if (!visible || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        onPress.onPress(this);
        return true;
    }
}
