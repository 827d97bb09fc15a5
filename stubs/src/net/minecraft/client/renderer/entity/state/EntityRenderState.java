/* Stand-in for Minecraft's EntityRenderState: what a frame needs of an entity. */
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public boolean isInvisible;
    public int outlineColor;
}
