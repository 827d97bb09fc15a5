/* Stand-in for Fabric API's ClientPlayNetworking: a registered payload is encoded and printed. */
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    public static void send(CustomPacketPayload payload) {
        if (Minecraft.getInstance().getCurrentServer() == null) throw new IllegalStateException("Not connected");
        var codec = (StreamCodec<ByteBuf, CustomPacketPayload>) PayloadTypeRegistry.playC2S().codecs.get(payload.type());
        if (codec == null) throw new IllegalArgumentException(payload.type().id() + " is not registered for client-to-server play");
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, payload);
        // Nothing is sent over a connection here; the encoded bytes are only printed as hex.
        System.out.println("[net] sent " + payload.type().id() + " " + payload + " " + ByteBufUtil.hexDump(buffer));
    }
}
