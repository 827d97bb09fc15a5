/*
 * /eventjoin <code>: joins an open WelmeBex event with the linked account; the API's answer or
 * error comes back in chat.
 */
package com.welmebex.client.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welmebex.client.EventManager;
import com.welmebex.client.WelmebexClientMod;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class EventJoinCommand {
    private EventJoinCommand() {
    }

    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("eventjoin")
                .then(ClientCommandManager.argument("code", StringArgumentType.word()).executes(ctx -> {
                    EventManager events = WelmebexClientMod.getEventManager();
                    // With no event manager the command fails with result 0 and sends no chat
                    // message.
                    if (events == null) return 0;
                    FabricClientCommandSource source = ctx.getSource();
                    // Minecraft.execute puts the chat reply on the client thread whatever thread
                    // joinEvent calls back on. The source is captured first so the later lambda
                    // still has it.
                    events.joinEvent(StringArgumentType.getString(ctx, "code"), message ->
                            Minecraft.getInstance().execute(() -> source.sendFeedback(Component.literal(message))));
                    // The command reports success straight away. Whether the join worked arrives
                    // later as the message passed to the callback.
                    return 1;
                })));
    }
}
