/*
 * Stand-in for Minecraft's ClientLevel: players and unit blocks that clip tests.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel {
    private final List<Player> players = new ArrayList<>();
    private final Set<List<Integer>> blocks = new HashSet<>();

    public List<Player> players() { return players; }

    public void setBlock(int x, int y, int z) { blocks.add(List.of(x, y, z)); }

    public HitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        double length = Math.sqrt(from.distanceToSqr(to));
        // Steps about every 0.02 blocks, so a hit is the first sample inside a set cube rather
        // than Minecraft's exact face point.
        int steps = Math.max(1, (int) Math.ceil(length / 0.02));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 at = new Vec3(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (blocks.contains(List.of((int) Math.floor(at.x), (int) Math.floor(at.y), (int) Math.floor(at.z)))) {
                return new HitResult(HitResult.Type.BLOCK, at);
            }
        }
        return new HitResult(HitResult.Type.MISS, to);
    }
}
