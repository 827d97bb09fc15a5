/*
 * Draws NametagLayoutCache's badges above a player's nametag.
 */
package com.welmebex.client.mixin;

import com.welmebex.client.NametagLayoutCache;
import com.welmebex.client.WelmebexClientMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public abstract class NametagMixin {

    /**
     * Runs after the game's own nametag code, using the same x and y.
     */
    @Inject(method = "submitNameTag", at = @At("TAIL"))
    private void welmebex$drawBadges(Entity entity, EntityRenderState state, GuiGraphicsExtractor graphics,
                                     int x, int y, CallbackInfo ci) {
        // Nothing is drawn when nametags are off or the entity is not a player.
        if (!WelmebexClientMod.isNametagEnabled() || !(entity instanceof Player)) return;
        NametagLayoutCache.Layout layout = NametagLayoutCache.get(entity.getUUID(), false);
        // A null layout means no badges are ready yet, so nothing is drawn this frame.
        if (layout == null) return;
        Font font = Minecraft.getInstance().font;
        // Centres the badge line on x.
        int left = x - layout.width() / 2;
        // One line above the name, plus the configured distance in lines (it may be negative).
        int top = y - font.lineHeight - (int) Math.round(WelmebexClientMod.getNametagDistance() * font.lineHeight);
        if (WelmebexClientMod.isNametagBackgroundEnabled()) {
            // A translucent backing one pixel wider than the text on each side.
            graphics.fill(left - 1, top - 1, left + layout.width() + 1, top + font.lineHeight, 0x40000000);
        }
        // Text shadow is on unless fast names is enabled.
        graphics.text(font, layout.text(), left, top, 0xFFFFFFFF, !WelmebexClientMod.isFastNamesEnabled());
    }
}
