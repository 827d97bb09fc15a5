/* Stand-in for Fabric API's ClientPlayNetworking: a payload sent to the server is printed. */
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static void send(CustomPacketPayload payload) {
        if (Minecraft.getInstance().getCurrentServer() == null) throw new IllegalStateException("Not connected");
        System.out.println("[net] sent " + payload.type().id() + " " + payload);
    }
}
