// Stand-in for Minecraft's Mob: target, AI flag, navigation, move control, goals, melee hits.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation();
    private final MoveControl moveControl = new MoveControl();
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
        addAttribute(Attributes.f_22281_, 2);
        addAttribute(Attributes.f_22277_, 16);
    }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public PathNavigation m_21573_() { return navigation; }
    public MoveControl m_21566_() { return moveControl; }

    /** Clear sight when no solid block lies between the eyes. */
    public boolean m_142582_(Entity other) {
        // Checks only the block ray, while Minecraft also returns false across levels or beyond
        // 128 blocks.
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** A melee hit with this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        // Deals only the attribute damage, while Minecraft also adds the enchantment bonus,
        // knockback and fire.
        float damage = (float) m_21051_(Attributes.f_22281_).getValue();
        return target.m_6469_(m_269291_().mobAttack(this), damage);
    }
}
