/*
 * Appends the badge layout of NametagLayoutCache to a player's name in the tab list, while the
 * tab list badges are on.
 */
package com.welmebex.client.mixin;

import com.welmebex.client.NametagLayoutCache;
import com.welmebex.client.WelmebexClientMod;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public abstract class TabListMixin {

    /**
     * Cancellable, so setReturnValue can replace the name that the game computed.
     */
    @Inject(method = "getNameForDisplay", at = @At("TAIL"), cancellable = true)
    private void welmebex$appendBadges(PlayerInfo info, CallbackInfoReturnable<Component> cir) {
        if (!WelmebexClientMod.isTablistEnabled()) return;
        NametagLayoutCache.Layout layout = NametagLayoutCache.get(info.getProfile().id(), true);
        if (layout == null) return;
        // getString flattens the name to plain text, so any styling on it is lost. Badges follow
        // after two spaces: "Alpha" becomes "Alpha  WB HT1 | MCT HT2 | [GRN]".
        cir.setReturnValue(Component.literal(cir.getReturnValue().getString() + "  " + layout.text()));
    }
}
