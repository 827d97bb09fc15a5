/* Stand-in for Fabric API's Screens: the widget list of a screen. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    public static List<Button> getWidgets(Screen screen) { return screen.widgets; }
}
