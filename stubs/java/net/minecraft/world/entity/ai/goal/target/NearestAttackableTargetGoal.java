// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest entity of a class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    public final Mob mob;
    public final Class<T> targetType;
    public final int interval;

    /**
     * mustSee, mustReach and selector are ignored here; Minecraft's goal filters targets with
     * them.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int interval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.interval = interval;
    }
}
