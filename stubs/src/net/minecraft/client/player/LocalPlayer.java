/* Stand-in for Minecraft's LocalPlayer: the player this client controls. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(GameProfile profile, double x, double y, double z) {
        super(profile, x, y, z);
    }
}
