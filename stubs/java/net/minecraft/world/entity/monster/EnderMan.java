// Stand-in for Minecraft's EnderMan: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends PathfinderMob implements Enemy, NeutralMob {
    public static final EntityType<EnderMan> TYPE = new EntityType<>("enderman", 0.6F, 2.9F);

    public EnderMan(Level level) { this(TYPE, level); }

    protected EnderMan(EntityType<?> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).setBaseValue(40);
        m_21153_(40);
    }
}
