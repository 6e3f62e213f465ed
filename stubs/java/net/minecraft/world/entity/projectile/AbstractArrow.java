// Stand-in for Minecraft's AbstractArrow: pierce level, base damage and the critical flag.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private byte pierceLevel;
    private double baseDamage = 2.0;
    private boolean critArrow;

    protected AbstractArrow(EntityType<?> type, Level level) { super(type, level); }

    public byte m_36796_() { return pierceLevel; }
    public void m_36767_(byte level) { pierceLevel = level; }
    public double m_36789_() { return baseDamage; }
    public void m_36781_(double damage) { baseDamage = damage; }
    public boolean isCritArrow() { return critArrow; }
    public void m_36762_(boolean crit) { critArrow = crit; }

    @Override protected double gravity() { return 0.05; }
}
