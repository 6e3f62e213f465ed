// Stand-in for Forge's IForgeRegistry: looks up the registry id of a value.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);
}
