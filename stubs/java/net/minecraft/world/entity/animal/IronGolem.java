// Stand-in for Minecraft's IronGolem: only its kind, size, health and mob type.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob implements NeutralMob {
    public static final EntityType<IronGolem> TYPE = new EntityType<>("iron_golem", 1.4F, 2.7F, 100);

    public IronGolem(Level level) { this(TYPE, level); }

    protected IronGolem(EntityType<?> type, Level level) { super(type, level); }
}
