// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("crit");
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame");
    /**
     * These are plain objects here, while Minecraft registers each one in its particle registry.
     */
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("poof");
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("snowflake");

    private ParticleTypes() {}
}
