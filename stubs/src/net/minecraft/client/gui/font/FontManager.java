/* Stand-in for Minecraft's FontManager: applying fonts and font options end in the mixin hooks. */
package net.minecraft.client.gui.font;

import standin.Mixins;

public class FontManager {
    public void apply() {
        Mixins.tail("apply");
    }

    public void updateOptions() {
        Mixins.tail("updateOptions");
    }
}
