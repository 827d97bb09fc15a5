/*
 * Stand-in for the Minecraft client: player, level, screen, main-thread tasks and a printed frame.
 */
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public final FontManager fontManager = new FontManager();
    public final PlayerTabOverlay tabList = new PlayerTabOverlay();
    private final EntityRenderer entityRenderer = new EntityRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ServerData currentServer;
    public int mouseX, mouseY;

    public static Minecraft getInstance() { return INSTANCE; }

    public ServerData getCurrentServer() { return currentServer; }
    /**
     * Always false in this stub, so no integrated server is ever reported.
     */
    public boolean hasSingleplayerServer() { return false; }
    public TextureManager getTextureManager() { return textureManager; }
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void setScreen(Screen next) {
        screen = next;
        if (next == null) return;
        next.init(this, GUI_WIDTH, GUI_HEIGHT);
        ScreenEvents.AFTER_INIT.fire(l -> l.afterInit(this, next, GUI_WIDTH, GUI_HEIGHT));
    }

    public void connect(ServerData server) {
        if (level != null) disconnect();
        String name = "Player";
        // There is no login: the player is always named Player, with the offline-mode UUID for
        // that name, and stands at 0, 64, 0 in a new level.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        currentServer = server;
        level = new ClientLevel();
        player = new LocalPlayer(new GameProfile(id, name), 0, 64, 0);
        level.players().add(player);
        setScreen(null);
        System.out.println("[game] joined " + server.ip);
        ClientPlayConnectionEvents.JOIN.fire(l -> l.onPlayReady(null, null, this));
    }

    public void disconnect() {
        if (level == null) return;
        ClientPlayConnectionEvents.DISCONNECT.fire(l -> l.onPlayDisconnect(null, this));
        level = null;
        player = null;
        currentServer = null;
        System.out.println("[game] disconnected");
    }

    public void renderFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mouseX, mouseY);
        if (level != null) {
            for (Player other : level.players()) {
                if (other == player) continue;
                EntityRenderState state = entityRenderer.createRenderState(other);
                System.out.printf("outline %s #%08X%n", other.getGameProfile().name(), state.outlineColor);
                double dx = other.getX() - player.getX(), dz = other.getZ() - player.getZ();
                // Name tags go on a flat top-down map, not a 3D projection, and only for players
                // within 64 blocks horizontally: x = 213 + 4 times dx and y = 120 minus 2 times
                // dz, so dx 10, dz 5 lands at 253, 110.
                if (dx * dx + dz * dz < 64 * 64) {
                    entityRenderer.submitNameTag(other, state, graphics,
                            GUI_WIDTH / 2 + (int) Math.round(dx * 4), GUI_HEIGHT / 2 - (int) Math.round(dz * 2));
                }
            }
            tabList.render(graphics, level.players());
            HudRenderCallback.EVENT.fire(l -> l.onHudRender(graphics, 0F));
        }
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0F);
            Screen drawn = screen;
            ScreenEvents.afterExtract(drawn).fire(l -> l.afterExtract(drawn, graphics));
        }
    }
}
