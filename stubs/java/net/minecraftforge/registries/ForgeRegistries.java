// Stand-in for Forge's ForgeRegistries: the item and entity type registries, keyed by each value's id.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = item -> item.id;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = type -> type.id;

    private ForgeRegistries() {}
}
