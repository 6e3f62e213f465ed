// Stand-in for Forge's Tags: the bosses entity tag, holding the dragon and the wither.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public final class Tags {
    private Tags() {}

    public static final class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES =
                TagKey.m_203882_(Registries.ENTITY_TYPE, new ResourceLocation("forge", "bosses"));

        static {
            // Membership is fixed at class load here, while in the game tag contents come from
            // data packs.
            EnderDragon.TYPE.tags.add(BOSSES);
            WitherBoss.TYPE.tags.add(BOSSES);
        }

        private EntityTypes() {}
    }
}
