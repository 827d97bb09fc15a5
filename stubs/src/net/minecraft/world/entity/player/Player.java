/* Stand-in for Minecraft's Player: an entity with a profile and an inventory. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public Player(GameProfile profile, double x, double y, double z) {
        super(profile.id(), profile.name(), x, y, z);
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
}
