/* Stand-in for Fabric API's client command source: chat feedback and the client. */
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    void sendFeedback(Component message);

    void sendError(Component message);

    default Minecraft getClient() { return Minecraft.getInstance(); }
}
