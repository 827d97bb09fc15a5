/* Stand-in for Minecraft's PlayerInfo: a tab-list entry's profile. */
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public record PlayerInfo(GameProfile getProfile) {
}
