// Stand-in for Minecraft's ClientLevel: the client's copy of the server world, synced each client tick.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
        for (Entity e : server.entities()) addCopy(e);
    }

    /**
     * Reads the server level's blocks directly; Minecraft's ClientLevel reads its own chunks,
     * filled from the server's packets.
     */
    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }
    @Override public Entity copyOf(Entity entity) { return entity == null ? null : m_6815_(entity.m_19879_()); }

    /** Makes the client copy of a server entity, under the same id. */
    public Entity addCopy(Entity original) {
        Entity copy;
        try {
            copy = original instanceof ServerPlayer ? new LocalPlayer(this)
                    : original.getClass().getConstructor(Level.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no client copy for " + original, e);
        }
        copy.setId(original.m_19879_());
        copy.original = original;
        copy.copyFrom(original);
        copy.f_19854_ = copy.m_20185_();
        copy.f_19855_ = copy.m_20186_();
        copy.f_19856_ = copy.m_20189_();
        entities.put(copy.m_19879_(), copy);
        return copy;
    }

    /** Each client tick: every copy takes its server entity's state; removed ones leave. */
    public void sync() {
        gameTime = server.m_46467_();
        for (Entity copy : entities()) copy.copyFrom(copy.original);
        entities.values().removeIf(Entity::m_213877_);
    }

    /**
     * Only logs; Minecraft's ClientLevel spawns the particle through the level renderer.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        log("particle " + particle + " at " + fmt(x, y, z));
    }

    /**
     * Only logs; nothing is played, unlike Minecraft's.
     */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean delayed) {
        log("sound " + sound + " at " + fmt(x, y, z));
    }
}
