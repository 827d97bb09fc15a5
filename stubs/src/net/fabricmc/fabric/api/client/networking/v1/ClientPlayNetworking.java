/* Stand-in for Fabric API's ClientPlayNetworking: a registered payload is encoded and printed. */
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBufUtil;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        if (Minecraft.getInstance().getCurrentServer() == null) throw new IllegalStateException("Not connected");
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.playC2S().codecs.get(payload.type());
        if (codec == null) throw new IllegalArgumentException(payload.type().id() + " is not registered for client-to-server play");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        System.out.println("[net] sent " + payload.type().id() + " " + payload + " " + ByteBufUtil.hexDump(buffer));
    }
}
