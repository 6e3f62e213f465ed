// Stand-in for Minecraft's DamageSources: makes the damage sources entities deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.f_268464_, player, player, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob, null);
    }

    /**
     * This builds a new source on each call, while Minecraft returns one cached instance.
     */
    public DamageSource generic() {
        return new DamageSource(DamageTypes.GENERIC, null, null, null);
    }
}
