/*
 * Runs at the tail of EntityRenderer.finalizeRenderState, so it can overwrite the outline color
 * the game just computed for a visible player. glowDecision picks the color. It checks the debug
 * glow first, then the clan settings and the cached relation and clan data from
 * WelmebexClientMod's cache manager. It falls back to comparing clan tags. If a glow applies,
 * isVisibleFromCamera casts up to three rays from the camera. The glow color is set only when one
 * of them reaches the player; otherwise the outline is set to 0. Any exception also leaves the
 * outline at 0.
 */
package com.welmebex.client.mixin;

import com.welmebex.client.DebugGlowManager;
import com.welmebex.client.WelmebexClientMod;
import com.welmebex.client.model.PlayerStats;
import com.welmebex.client.render.GlowDecision;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public abstract class EntityGlowMixin {

    // Called on every entity render state build
    @Inject(method = "finalizeRenderState", at = @At("TAIL"))
    private void welmebex$applyVisibleOnlyGlow(Entity entity, EntityRenderState state, CallbackInfo ci) {
        try {
            if (!(entity instanceof Player)) {
                return;
            }
            // Invisible targets keep their own behavior
            if (state.isInvisible) {
                return;
            }

            Player player = (Player) entity;
            GlowDecision glow = glowDecision(player.getUUID());
            if (!glow.enabled()) {
                return;
            }

            if (isVisibleFromCamera(player)) {
                state.outlineColor = glow.color();
            } else {
                // A glowing but occluded player gets 0, which overrides any outline the vanilla
                // method set.
                state.outlineColor = 0;
            }
        } catch (Throwable ignored) {
            state.outlineColor = 0;
        }
    }

    private static GlowDecision glowDecision(UUID targetUuid) {
        // Checked before the clan toggle and the self check, so the debug glow applies even to the
        // local player and with clan glow off.
        if (DebugGlowManager.shouldGlow(targetUuid)) {
            // Fixed cyan outline for the debug glow
            return new GlowDecision(true, fullAlpha(0x00F5FF));
        }
        if (!WelmebexClientMod.isClanGlowEnabled()) {
            return GlowDecision.NONE;
        }

        Minecraft client = Minecraft.getInstance();
        // The local player never gets a clan glow.
        if (client.player == null || targetUuid == null || targetUuid.equals(client.player.getUUID())) {
            return GlowDecision.NONE;
        }

        UUID selfUuid = client.player.getUUID();
        PlayerStats targetStats = WelmebexClientMod.getCacheManager().getCached(targetUuid);
        if (targetStats == null) {
            // A cache miss requests stats and skips the glow this frame; later frames glow once
            // the stats are cached.
            WelmebexClientMod.getCacheManager().requestStats(targetUuid);
            return GlowDecision.NONE;
        }

        // Enemies/allies/own clan are taken from the server-provided relation first.
        String relation = targetStats.getRelation();
        // A server relation wins over the tag comparison below. Enemy and ally glows each have
        // their own toggle and default color.
        if (relation.startsWith("enemy_")) {
            int color = parseHex(WelmebexClientMod.getClanEnemyGlowColor(), 0xFF2F2F);
            return WelmebexClientMod.isClanEnemyGlowEnabled() ? new GlowDecision(true, fullAlpha(color)) : GlowDecision.NONE;
        }
        if (relation.startsWith("ally_")) {
            int color = parseHex(WelmebexClientMod.getClanAllyGlowColor(), 0x38BDF8);
            return WelmebexClientMod.isClanAllyGlowEnabled() ? new GlowDecision(true, fullAlpha(color)) : GlowDecision.NONE;
        }

        if ("self_clan".equals(relation)) {
            if (!WelmebexClientMod.isClanSelfGlowEnabled()) return GlowDecision.NONE;
            int color;
            // In "clan" mode the clan's own color is used, falling back to 0xFF7A00 when it is
            // missing or malformed. Any other mode uses the configured clan glow color.
            if ("clan".equals(WelmebexClientMod.getClanSelfGlowMode()) && targetStats.getClan() != null) {
                color = parseHex(targetStats.getClan().getColorHex(), 0xFF7A00);
            } else {
                color = parseHex(WelmebexClientMod.getClanClanGlowColor(), 0x22C55E);
            }
            return new GlowDecision(true, fullAlpha(color));
        }

        // No matching server relation: compare our own clan tag with the target's
        PlayerStats selfStats = WelmebexClientMod.getCacheManager().getCached(selfUuid);
        if (selfStats == null) {
            WelmebexClientMod.getCacheManager().requestStats(selfUuid);
            return GlowDecision.NONE;
        }

        if (selfStats.getClan() == null || selfStats.getClan().getTag() == null
                || targetStats.getClan() == null || targetStats.getClan().getTag() == null) {
            return GlowDecision.NONE;
        }

        // Tags match case-insensitively, so "abc" and "ABC" count as the same clan.
        if (!selfStats.getClan().getTag().equalsIgnoreCase(targetStats.getClan().getTag())) {
            return GlowDecision.NONE;
        }

        if (!WelmebexClientMod.isClanSelfGlowEnabled()) {
            return GlowDecision.NONE;
        }

        int rgb;
        if ("clan".equals(WelmebexClientMod.getClanSelfGlowMode())) {
            rgb = parseHex(targetStats.getClan().getColorHex(), 0xFF7A00);
        } else {
            rgb = parseHex(WelmebexClientMod.getClanClanGlowColor(), 0x22C55E);
        }
        return new GlowDecision(true, fullAlpha(rgb));
    }

    private static boolean isVisibleFromCamera(Player player) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null || client.gameRenderer == null) {
            return false;
        }

        Vec3 eye = client.gameRenderer.mainCamera().position();
        // Flooring the height at 1.8 keeps the three sample points spread out for short hitboxes.
        // At 1.8 they sit 1.584, 0.936 and 0.324 blocks above the feet.
        double height = Math.max(1.8, player.getBbHeight());
        Vec3 head = new Vec3(player.getX(), player.getY() + (height * 0.88), player.getZ());
        Vec3 torso = new Vec3(player.getX(), player.getY() + (height * 0.52), player.getZ());
        Vec3 feet = new Vec3(player.getX(), player.getY() + (height * 0.18), player.getZ());

        return clearRay(client, eye, head) || clearRay(client, eye, torso) || clearRay(client, eye, feet);
    }

    private static boolean clearRay(Minecraft client, Vec3 from, Vec3 to) {
        ClipContext clipContext = new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                client.player
        );
        HitResult hit = client.level.clip(clipContext);
        // A block hit within 0.3 blocks of the target still counts as clear (0.3² = 0.09). Fluids
        // never block the ray.
        return hit.getType() == HitResult.Type.MISS || hit.getLocation().distanceToSqr(to) < 0.09;
    }

    private static int parseHex(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        String hex = value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        // Only six hex digits are accepted, e.g. "#38BDF8" gives 0x38BDF8; "#FFF" and an
        // eight-digit ARGB value fall back.
        if (hex.length() != 6) {
            return fallback;
        }
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static int fullAlpha(int rgb) {
        // Forces an opaque alpha and drops any high byte, e.g. 0x38BDF8 becomes 0xFF38BDF8.
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }
}
