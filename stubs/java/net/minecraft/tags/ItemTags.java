// Stand-in for Minecraft's ItemTags: the swords and axes tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_271388_ = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", "swords"));
    public static final TagKey<Item> f_271207_ = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", "axes"));

    private ItemTags() {}
}
