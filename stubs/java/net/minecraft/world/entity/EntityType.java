// Stand-in for Minecraft's EntityType: registry id, size, base health and tags of a kind of entity.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class EntityType<T extends Entity> {
    public final ResourceLocation id;
    public final float width, height;
    /** Base max health of living entities of this kind. */
    public final double maxHealth;
    /** Tags the host (a data pack) puts the type in. */
    public final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    public EntityType(String path, float width, float height) { this(path, width, height, 20); }

    public EntityType(String path, float width, float height, double maxHealth) {
        this.id = new ResourceLocation("minecraft", path);
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tags.contains(tag); }
}
