/*
 * The stand-in host's main: does the Fabric loader's part, then reads typed lines.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.spongepowered.asm.mixin.injection.Inject;

public final class HostMain {
    static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    static final FabricClientCommandSource CHAT = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(Component message) { System.out.println("[chat] " + message.getString()); }

        @Override
        public void sendError(Component message) { System.out.println("[chat error] " + message.getString()); }
    };

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!handle(line.trim())) break;
        }
        stop();
        System.exit(0);
    }

    public static void start() throws Exception {
        JsonObject mod = json("/fabric.mod.json");
        FabricLoader.getInstance().loadedMods.add(mod.get("id").getAsString());
        for (JsonElement config : mod.getAsJsonArray("mixins")) applyMixins(config.getAsString());
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Each entry is taken as a class name here, where Fabric also accepts objects with an
            // adapter and value, and method or field references.
            Object init = Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
            ((ClientModInitializer) init).onInitializeClient();
        }
        // A null build context is passed here, where Fabric passes the game's CommandBuildContext.
        ClientCommandRegistrationCallback.EVENT.fire(l -> l.register(DISPATCHER, null));
        Minecraft mc = Minecraft.getInstance();
        mc.fontManager.apply();
        mc.setScreen(new TitleScreen());
        mc.runTasks();
    }

    public static void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.fire(l -> l.onClientStopping(Minecraft.getInstance()));
        System.out.println("[game] stopped");
    }

    private static JsonObject json(String resource) throws Exception {
        try (InputStream in = HostMain.class.getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void applyMixins(String configName) throws Exception {
        JsonObject config = json("/" + configName);
        // Only the client list is read here, where Mixin also applies a config's common mixins
        // list on the client.
        for (JsonElement name : config.getAsJsonArray("client")) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            Object instance = instanceOf(mixin);
            for (Method m : mixin.getDeclaredMethods()) {
                Inject inject = m.getAnnotation(Inject.class);
                if (inject == null) continue;
                // Handlers are registered by target method name here, where Mixin weaves them into
                // the target's bytecode; only method and cancellable of @Inject are read, so the
                // mixin's target classes, at and the other @Inject settings are ignored.
                for (String method : inject.method()) Mixins.register(method, instance, m, inject.cancellable());
            }
        }
    }

    private static Object instanceOf(Class<?> mixin) throws Exception {
        // A mixin class is abstract: an empty subclass of it is defined and allocated.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(0xCAFEBABE0000003DL);
        out.writeShort(5);
        String name = mixin.getName().replace('.', '/');
        String[] utf = {name + "$Applied", name};
        for (int i = 0; i < 2; i++) {
            out.writeByte(1);
            out.writeUTF(utf[i]);
            out.writeByte(7);
            out.writeShort(2 * i + 1);
        }
        out.writeShort(0x1031);
        out.writeShort(2);
        out.writeShort(4);
        out.writeLong(0);
        Class<?> cls = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(bytes.toByteArray());
        var unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, cls);
    }

    public static boolean handle(String line) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                try {
                    DISPATCHER.execute(line.substring(1), CHAT);
                } catch (CommandSyntaxException e) {
                    CHAT.sendError(Component.literal(e.getMessage()));
                }
            } else switch (w[0]) {
                case "open" -> mc.setScreen(switch (w[1]) {
                    case "title" -> new TitleScreen();
                    case "pause" -> new PauseScreen();
                    case "multiplayer" -> new JoinMultiplayerScreen();
                    default -> null;
                });
                case "frame" -> {
                    System.out.println("-- frame --");
                    mc.renderFrame();
                    System.out.println("-- end frame --");
                }
                case "click" -> {
                    mc.mouseX = Integer.parseInt(w[1]);
                    mc.mouseY = Integer.parseInt(w[2]);
                    if (mc.screen != null) mc.screen.mouseClicked(mc.mouseX, mc.mouseY, 0);
                }
                case "scroll" -> {
                    if (mc.screen != null) mc.screen.mouseScrolled(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
                }
                case "key" -> {
                    KeyBindingHelper.REGISTERED.stream()
                            .filter(k -> k.getName().equals(w[1]) || k.getName().endsWith("." + w[1]))
                            .forEach(KeyMapping::press);
                    tick(mc);
                }
                case "tick" -> {
                    for (int i = 0, n = w.length > 1 ? Integer.parseInt(w[1]) : 1; i < n; i++) tick(mc);
                }
                case "player" -> mc.level.players().add(new Player(new GameProfile(UUID.fromString(w[2]), w[1]),
                        Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
                case "block" -> mc.level.setBlock(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                case "give" -> {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(w[1]));
                    if (item == null) throw new IllegalArgumentException("Unknown item " + w[1]);
                    mc.player.getInventory().add(new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
                }
                case "join" -> mc.connect(new ServerData(w[1], w[1]));
                case "disconnect" -> mc.disconnect();
                case "reload" -> mc.fontManager.apply();
                case "quit" -> {
                    return false;
                }
                case "" -> {
                }
                default -> System.out.println("[host] unknown line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("[host] " + line + ": " + e);
        }
        mc.runTasks();
        return true;
    }

    static void tick(Minecraft mc) throws InterruptedException {
        Thread.sleep(50);
        mc.runTasks();
        ClientTickEvents.END_CLIENT_TICK.fire(l -> l.onEndTick(mc));
    }
}
