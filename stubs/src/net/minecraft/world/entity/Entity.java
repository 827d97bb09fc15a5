/* Stand-in for Minecraft's Entity: id, position and height. */
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public class Entity {
    private final UUID uuid;
    private final String name;
    private final double x, y, z;

    public Entity(UUID uuid, String name, double x, double y, double z) {
        this.uuid = uuid;
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(name); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * This height is fixed here, where Minecraft's follows the entity type and pose.
     */
    public float getBbHeight() { return 1.8F; }
}
