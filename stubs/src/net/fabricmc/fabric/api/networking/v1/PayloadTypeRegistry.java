/* Stand-in for Fabric API's PayloadTypeRegistry: the codec registered for each payload type. */
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<ByteBuf> PLAY_C2S = new PayloadTypeRegistry<>();
    public final Map<Type<?>, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<ByteBuf> playC2S() { return PLAY_C2S; }

    public <T extends CustomPacketPayload> void register(Type<T> type, StreamCodec<? super B, T> codec) {
        // A repeated type just replaces its codec here, whereas Fabric rejects the duplicate.
        codecs.put(type, codec);
    }
}
