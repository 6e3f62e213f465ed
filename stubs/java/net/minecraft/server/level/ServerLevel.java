// Stand-in for Minecraft's ServerLevel: the server's world; it ticks its entities and mirrors them to the client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        log("particles " + count + " " + particle + " at " + fmt(x, y, z));
        return count;
    }

    /** The client level that mirrors this one, when a client runs in this process. */
    private ClientLevel client() {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null ? null : mc.f_91073_;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        ClientLevel client = client();
        if (client != null) client.addCopy(entity);
        return true;
    }

    @Override
    public void entityHurt(LivingEntity entity, DamageSource source) {
        ClientLevel client = client();
        if (client != null && client.m_6815_(entity.m_19879_()) instanceof LivingEntity copy) copy.handleDamageEvent(source);
    }

    /** One tick of the world: time, then every entity; removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity e : entities()) if (!e.m_213877_()) e.tick();
        entities.values().removeIf(Entity::m_213877_);
    }
}
