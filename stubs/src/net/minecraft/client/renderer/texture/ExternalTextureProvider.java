/* Stand-in for Minecraft's ExternalTextureProvider: a texture from outside the resource packs. */
package net.minecraft.client.renderer.texture;

public record ExternalTextureProvider(TextureResources resources) {
}
