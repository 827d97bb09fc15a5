/* Stand-in for Minecraft's TextureManager: registered textures by id. */
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, ExternalTextureProvider> textures = new ConcurrentHashMap<>();

    public void registerProvider(Identifier id, ExternalTextureProvider provider) {
        textures.put(id, provider);
        System.out.println("[textures] registered " + id);
    }
}
