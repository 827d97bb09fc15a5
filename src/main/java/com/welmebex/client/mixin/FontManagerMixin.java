/*
 * Keeps nametag layouts in step with the game's fonts by clearing NametagLayoutCache's font data
 * after fonts change.
 */
package com.welmebex.client.mixin;

import com.welmebex.client.NametagLayoutCache;

import net.minecraft.client.gui.font.FontManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Drops NametagLayoutCache's cached font data whenever fonts are applied or font options are updated
@Mixin(FontManager.class)
public abstract class FontManagerMixin {

    /**
     * Injecting at TAIL clears the cache after the new font state is in place, so the next layout
     * is recomputed against it.
     */
    @Inject(method = {"apply", "updateOptions"}, at = @At("TAIL"))
    private void welmebex$invalidateNametagGlyphs(CallbackInfo ci) {
        NametagLayoutCache.invalidateFonts();
    }
}
