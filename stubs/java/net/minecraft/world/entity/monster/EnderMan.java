// Stand-in for Minecraft's EnderMan: only its kind, size, health and mob type.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class EnderMan extends PathfinderMob implements Enemy, NeutralMob {
    public static final EntityType<EnderMan> TYPE = new EntityType<>("enderman", 0.6F, 2.9F, 40);

    public EnderMan(Level level) { this(TYPE, level); }

    protected EnderMan(EntityType<?> type, Level level) { super(type, level); }
}
