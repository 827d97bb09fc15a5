/* Stand-in for Fabric Loader's FabricLoader: the game dir (welmebex.host.gameDir) and loaded mods. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public final Set<String> loadedMods = new HashSet<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() {
        // Read from the welmebex.host.gameDir property, falling back to run.
        return Path.of(System.getProperty("welmebex.host.gameDir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isModLoaded(String id) { return loadedMods.contains(id); }
}
