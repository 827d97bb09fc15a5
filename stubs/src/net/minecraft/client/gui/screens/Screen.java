/* Stand-in for Minecraft's Screen: size, title, widgets, and the input and drawing entry points. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    public int width, height;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public final List<Button> widgets = new ArrayList<>();
    public Event<ScreenEvents.AfterExtract> afterExtract = new Event<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        afterExtract = new Event<>();
        init();
    }

    protected void init() {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Every screen prints its title centred at y 20 here, which Minecraft's base Screen does
        // not draw.
        graphics.text(font, title.getString(), width / 2 - font.width(title.getString()) / 2, 20, 0xFFFFFFFF, true);
        for (Button b : widgets) b.render(graphics);
    }

    /**
     * The first button that contains the point takes the click, for any mouse button.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Button widget : widgets) {
            if (widget.mouseClicked(mouseX, mouseY)) return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
