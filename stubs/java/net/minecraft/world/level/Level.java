// Stand-in for Minecraft's Level: entities by id, a flat stone floor below y=0 plus placed blocks, ray clips,
// entity queries, and a record of the sounds, particles and chat lines (they compute nothing).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Level implements BlockGetter {
    private static final Logger LOG = LoggerFactory.getLogger("host");

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    protected final Int2ObjectLinkedOpenHashMap<Entity> entities = new Int2ObjectLinkedOpenHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    /** Sounds, particles and chat lines, in order. */
    public final List<String> record = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }
    public Entity m_6815_(int id) { return entities.get(id); }
    public List<Entity> entities() { return new ArrayList<>(entities.values()); }
    /** The entity of this level that stands for the given one (the copy on a client). */
    public Entity copyOf(Entity entity) { return entity; }

    public void log(String line) {
        record.add(line);
        LOG.debug("[{}] {}", f_46443_ ? "client" : "server", line);
    }

    /** Adds an entity unless a listener of Forge's EntityJoinLevelEvent cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** A server entity was hurt; the server tells the clients. */
    public void entityHurt(LivingEntity entity, DamageSource source) {}

    public void setBlock(BlockPos pos, Block block) { blocks.put(pos.m_7949_(), block.m_49966_()); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.m_123342_() < 0 ? Blocks.STONE : Blocks.AIR).m_49966_();
    }

    /**
     * Unlike Minecraft, which plays the sound or sends it to nearby players, this only logs it and
     * ignores except, source, volume and pitch.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        log("sound " + sound + " at " + fmt(x, y, z));
    }

    protected static String fmt(double x, double y, double z) {
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    /** The nearest block face the segment enters, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to;
        BlockHitResult best = null;
        AABB span = new AABB(from, to);
        for (int x = (int) Math.floor(span.f_82288_); x <= Math.floor(span.f_82291_); x++) {
            for (int y = (int) Math.floor(span.f_82289_); y <= Math.floor(span.f_82292_); y++) {
                for (int z = (int) Math.floor(span.f_82290_); z <= Math.floor(span.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    // The context's block mode is not consulted: every block is clipped by the
                    // shape m_60812_ returns, while Minecraft picks the shape by that mode.
                    BlockHitResult hit = state.m_60812_(this, pos).m_83220_(from, to, pos);
                    // Water here clips as a full cube and always reports UP, where Minecraft clips
                    // the fluid's own shape and reports the face crossed.
                    if (hit == null && ctx.fluid == ClipContext.Fluid.ANY && state.getBlock().water) {
                        Optional<Vec3> w = new AABB(x, y, z, x + 1, y + 1, z + 1).m_82371_(from, to);
                        if (w.isPresent()) hit = new BlockHitResult(w.get(), Direction.UP, pos, false);
                    }
                    if (hit != null && (best == null || hit.m_82450_().m_82557_(from) < best.m_82450_().m_82557_(from))) {
                        best = hit;
                    }
                }
            }
        }
        if (best != null) return best;
        // A miss always faces UP here; Minecraft uses the direction nearest to from minus to.
        return BlockHitResult.miss(to, Direction.UP, BlockPos.m_274446_(to));
    }

    /** True when a solid block overlaps the box. */
    public boolean blocked(AABB box) { return anyBlock(box, b -> b.solid); }

    /** True when water overlaps the box. */
    public boolean wet(AABB box) { return anyBlock(box, b -> b.water); }

    private boolean anyBlock(AABB box, Predicate<Block> test) {
        for (int x = (int) Math.floor(box.f_82288_); x < box.f_82291_; x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < box.f_82292_; y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < box.f_82293_; z++) {
                    if (test.test(m_8055_(new BlockPos(x, y, z)).getBlock())) return true;
                }
            }
        }
        return false;
    }

    /** Top of the highest solid block under a footprint at or below y, or minus infinity. */
    public double floorBelow(double x, double y, double z, double width) {
        int top = (int) Math.floor(y);
        for (int by = top; by >= top - 16; by--) {
            if (blocked(new AABB(x - width / 2, by, z - width / 2, x + width / 2, by + 0.5, z + width / 2))) return by + 1;
        }
        return Double.NEGATIVE_INFINITY;
    }
}
