// Stand-in for Minecraft's DamageTypes: the keys of the kinds of damage.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> GENERIC = key("generic");

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String path) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "damage_type"), new ResourceLocation("minecraft", path));
    }
}
