/* Stand-in for Minecraft's TextureResources: a labelled image ready to upload. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public record TextureResources(String label, int width) {
    public static TextureResources from2dImage(Supplier<String> label, NativeImage image) {
        return new TextureResources(label.get(), image.getWidth());
    }
}
