/* Stand-in for Minecraft's StreamCodec: encodes a value into a buffer (nothing here decodes). */
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {
    void encode(B buffer, V value);

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return (buffer, value) -> encode(buffer, from.apply(value));
    }
}
