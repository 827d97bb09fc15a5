/* Stand-in for Minecraft's PlayerTabOverlay: the tab list, one name per player. */
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import standin.Mixins;

public class PlayerTabOverlay {
    public Component getNameForDisplay(PlayerInfo info) {
        // The bare profile name, without team decoration, is handed to the mixin hook.
        return Mixins.tailReturn("getNameForDisplay", Component.literal(info.getProfile().name()), info);
    }

    public void render(GuiGraphicsExtractor graphics, List<Player> players) {
        int y = 10;
        for (Player p : players) {
            graphics.text(null, "[tab] " + getNameForDisplay(new PlayerInfo(p.getGameProfile())).getString(), 140, y, 0xFFFFFFFF, false);
            y += 9;
        }
    }
}
