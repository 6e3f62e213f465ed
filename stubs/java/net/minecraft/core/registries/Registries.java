// Stand-in for Minecraft's Registries: the keys of the item and entity type registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class Registries {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    public static final ResourceKey<Registry<Item>> f_256913_ = new ResourceKey<>(ROOT, new ResourceLocation("minecraft", "item"));
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE =
            new ResourceKey<>(ROOT, new ResourceLocation("minecraft", "entity_type"));

    private Registries() {}
}
