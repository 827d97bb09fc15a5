/* Stand-in for Minecraft's ByteBufCodecs: a UTF-8 string after its byte length as a VarInt. */
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, String> STRING_UTF8 = (buffer, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int n = bytes.length;
        for (; n > 0x7F; n >>>= 7) buffer.writeByte(n & 0x7F | 0x80);
        buffer.writeByte(n).writeBytes(bytes);
    };
}
