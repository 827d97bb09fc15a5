/* Stand-in for Minecraft's ConfirmLinkScreen: asks before a link is opened (nothing is opened here). */
package net.minecraft.client.gui.screens;

import java.net.URI;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private ConfirmLinkScreen(URI uri) {
        super(Component.literal("Open this link? " + uri));
    }

    public static void confirmLinkNow(Screen parent, URI uri) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(uri));
    }
}
