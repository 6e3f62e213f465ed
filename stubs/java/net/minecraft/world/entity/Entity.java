// Stand-in for Minecraft's Entity: position, motion, box, ids and removal, with the members the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    protected final float width, height;
    private boolean onGround, noGravity, inWater;
    private RemovalReason removed;
    public int f_19797_;
    public boolean f_19812_, f_19862_, f_19864_;
    /** Host: on the client, the server entity this one copies. */
    public Entity original;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.width = type.width;
        this.height = type.height;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource m_217043_() { return random; }
    public MinecraftServer m_20194_() { return level.getServer(); }
    public DamageSources m_269291_() { return level.damageSources(); }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float getEyeHeight() { return height * 0.85F; }
    public double m_20188_() { return y + getEyeHeight(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    public float m_146908_() { return yRot; }
    public float getXRot() { return xRot; }
    public void setRot(float yaw, float pitch) { yRot = yaw; xRot = pitch; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        setRot(yaw, pitch);
    }

    /** The look vector from yaw and pitch in degrees. */
    public Vec3 m_20252_(float partial) {
        // The partial argument is ignored; Minecraft blends the previous and current rotation by
        // it when it is not 1.
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(w) * c, -Math.sin(p), Math.cos(w) * c);
    }
    public Vec3 m_20154_() { return m_20252_(1.0F); }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }
    public boolean m_20069_() { return inWater; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }

    public double m_20238_(Vec3 p) { return m_20182_().m_82557_(p); }
    public double m_20280_(Entity e) { return m_20182_().m_82557_(e.m_20182_()); }

    public boolean m_213877_() { return removed != null; }
    public void m_142687_(RemovalReason reason) { removed = reason; }
    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_5833_() { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // The category is always NEUTRAL and silence is not checked; Minecraft uses the entity's
        // own sound source (PLAYERS for players, HOSTILE for monsters) and stays quiet for a
        // silent entity.
        level.m_6263_(null, x, y, z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    protected double gravity() { return 0.08; }

    /** One tick: previous position, motion with gravity and drag, the floor and blocks below. */
    public void tick() {
        f_19797_++;
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        Vec3 v = deltaMovement;
        double nx = x + v.f_82479_, ny = y + v.f_82480_, nz = z + v.f_82481_;
        f_19862_ = level.blocked(new AABB(nx - width / 2, y + 0.01, nz - width / 2, nx + width / 2, y + height, nz + width / 2));
        // A blocked move cancels both horizontal parts at once; Minecraft collides on each axis
        // apart and keeps sliding along the free one.
        if (f_19862_) { nx = x; nz = z; v = new Vec3(0, v.f_82480_, 0); }
        double floor = level.floorBelow(nx, y + 0.01, nz, width);
        onGround = ny <= floor;
        if (onGround) { ny = floor; v = new Vec3(v.f_82479_ * 0.6, 0, v.f_82481_ * 0.6); }
        inWater = level.wet(new AABB(nx - width / 2, ny, nz - width / 2, nx + width / 2, ny + height, nz + width / 2));
        setPos(nx, ny, nz);
        double g = noGravity || onGround ? 0 : gravity();
        deltaMovement = new Vec3(v.f_82479_ * 0.98, (v.f_82480_ - g) * 0.98, v.f_82481_ * 0.98);
    }

    /** Host: takes a server entity's state onto this client copy. */
    public void copyFrom(Entity o) {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        setPos(o.x, o.y, o.z);
        yRot = o.yRot; xRot = o.xRot;
        deltaMovement = o.deltaMovement;
        onGround = o.onGround;
        uuid = o.uuid;
        if (o.m_213877_()) removed = o.removed;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "#" + id; }
}
