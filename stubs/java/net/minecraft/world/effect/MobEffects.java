// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue");
    public static final MobEffect f_19610_ = new MobEffect("blindness");
    public static final MobEffect f_19613_ = new MobEffect("weakness");

    private MobEffects() {}
}
