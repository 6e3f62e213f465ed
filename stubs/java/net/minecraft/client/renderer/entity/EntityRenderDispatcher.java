// Stand-in for Minecraft's EntityRenderDispatcher: the one living-entity renderer, and a plain one for the rest.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    public final LivingEntityRenderer living = new LivingEntityRenderer();
    private final EntityRenderer<Entity> other = new EntityRenderer<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return entity instanceof LivingEntity ? (EntityRenderer<? super T>) (EntityRenderer<?>) living : other;
    }
}
