/* Stand-in for Minecraft's HitResult: what a ray met, and where. */
package net.minecraft.world.phys;

public record HitResult(Type getType, Vec3 getLocation) {
    public enum Type { MISS, BLOCK }
}
