/*
 * Sends a found match's ticket to the game server once the client has joined it.
 */
package com.welmebex.client;

import io.netty.buffer.ByteBuf;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class MatchPayloadSender {
    public record MatchPayload(String ticket) implements CustomPacketPayload {
        public static final Type<MatchPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath(WelmebexClientMod.MOD_ID, "match"));
        public static final StreamCodec<ByteBuf, MatchPayload> CODEC = ByteBufCodecs.STRING_UTF8.map(MatchPayload::new, MatchPayload::ticket);

        @Override
        public Type<MatchPayload> type() { return TYPE; }
    }

    private MatchPayloadSender() {
    }

    public static void init() {
        PayloadTypeRegistry.playC2S().register(MatchPayload.TYPE, MatchPayload.CODEC);
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            MatchmakingManager manager = WelmebexClientMod.getMatchmakingManager();
            MatchmakingManager.Match match = manager == null ? null : manager.takePendingMatch();
            // Only the server of the match gets its ticket.
            if (match == null || client.getCurrentServer() == null || !match.address().equals(client.getCurrentServer().ip)) return;
            ClientPlayNetworking.send(new MatchPayload(match.ticket()));
        });
    }
}
