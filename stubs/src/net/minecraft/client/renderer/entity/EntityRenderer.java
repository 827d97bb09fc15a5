/*
 * Stand-in for Minecraft's EntityRenderer; its methods end in the mixin TAIL hooks.
 */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import standin.Mixins;

public class EntityRenderer {
    public EntityRenderState createRenderState(Entity entity) {
        EntityRenderState state = new EntityRenderState();
        finalizeRenderState(entity, state);
        return state;
    }

    protected void finalizeRenderState(Entity entity, EntityRenderState state) {
        state.outlineColor = 0;
        Mixins.tail("finalizeRenderState", entity, state);
    }

    public void submitNameTag(Entity entity, EntityRenderState state, GuiGraphicsExtractor graphics, int x, int y) {
        graphics.text(null, entity.getName().getString(), x, y, 0xFFFFFFFF, false);
        Mixins.tail("submitNameTag", entity, state, graphics, x, y);
    }
}
