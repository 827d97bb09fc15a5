/* Stand-in for Minecraft's ByteBufCodecs: UTF-8 strings, their byte length as a VarInt first. */
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            int length = 0;
            for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) length |= ((b = buffer.readByte()) & 0x7F) << shift;
            return buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            int n = bytes.length;
            for (; n > 0x7F; n >>>= 7) buffer.writeByte(n & 0x7F | 0x80);
            buffer.writeByte(n).writeBytes(bytes);
        }
    };
}
