package com.sylerio.client.gore;

import com.sylerio.client.ragdoll.Body;
import com.sylerio.client.ragdoll.Ragdoll;
import com.sylerio.config.SlicerConfig;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * One-stop spawner for the gore: the hit sound, cut sound, blood + chunk particles and
 * pools triggered by a slice, impact sounds and splashes from ragdoll pieces, bleeding
 * every tick, and the burst effects played when a creature is damaged in the world.
 */
public final class GoreEffects {
    private GoreEffects() {}

    /** A slash connected: layered sounds plus blood, gush, mist and chunk particles. */
    public static void onSlice(ClientLevel level, Ragdoll ragdoll, List<Body> pieces, Vec3 point, boolean whole) {
        RandomSource r = level.f_46441_;
        BloodType blood = ragdoll.blood;
        // Hit sound, then the type's cut sound, a squish and, for bony types, a crunch.
        level.m_7785_(point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_12317_, SoundSource.PLAYERS,
                whole ? 1.0f : 0.6f, 0.9f + r.m_188501_() * 0.3f, false);
        level.m_7785_(point.f_82479_, point.f_82480_, point.f_82481_, blood.cutSound(), SoundSource.NEUTRAL,
                whole ? 1.0f : 0.7f, 0.75f + r.m_188501_() * 0.3f, false);
        level.m_7785_(point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_12388_, SoundSource.NEUTRAL,
                0.7f, 0.5f + r.m_188501_() * 0.2f, false);
        // BONE is not bony but still gets the crunch.
        if (blood.bony || blood == BloodType.BONE) {
            level.m_7785_(point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_12381_, SoundSource.NEUTRAL,
                    0.6f, 0.45f + r.m_188501_() * 0.2f, false);
        }
        // Sounds play even when blood is off; only the particles and pools are skipped.
        if (!SlicerConfig.CLIENT.blood.get()) return;
        double amount = SlicerConfig.CLIENT.bloodAmount.get();
        BloodPools.bleed(level, point, blood, (float) (0.15 * amount)); // pool at the wound

        // Tracks the largest cap over all pieces, with that cap's own piece velocity, for the
        // organ spill.
        Body.WorldCap biggest = null;
        Vec3 biggestVel = Vec3.f_82478_;
        for (Body piece : pieces) {
            Vec3 vel = piece.velocity();
            for (Body.WorldCap cap : piece.worldCaps()) {
                if (biggest == null || cap.radius() > biggest.radius()) { biggest = cap; biggestVel = vel; }
                // Wound radius 0.1 gives scale 1.0 and an 18-drop gush at amount 1. Radius 0.05 is
                // clamped up to 0.6, and radius 0.3 or more caps at 3.0.
                double scale = Math.min(3.0, Math.max(0.6, cap.radius() * 10.0)); // bigger wound = bigger gush
                // Gush off the wound plane, velocity-inherited so stumps jet out of a
                // still-moving body.
                BloodDrops.burst(r, cap.centre(), cap.normal(), 0.20, 0.07, (int) Math.round(18 * scale * amount), blood, vel);
                // Close-range mist cloud in the blood's own colour.
                for (int i = 0; i < (int) Math.round(3 * scale * amount); i++) {
                    Vec3 at = cap.randomPoint(r);
                    Vec3 v = cap.normal().m_82490_(0.05).m_82549_(vel);
                    level.m_7106_(mist(blood, 1.6f), at.f_82479_, at.f_82480_, at.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
                }
                // Bony, insect, plant and slime types shed chunks of material.
                if (blood.bony || blood == BloodType.BUG || blood == BloodType.PLANT || blood == BloodType.SLIME) {
                    // Up to four shards per cap, e.g. radius 0.1 → 2.2 → 2 at amount 1.
                    int shards = (int) Math.round(Math.min(4, 1 + cap.radius() * 12) * amount);
                    for (int i = 0; i < shards; i++) {
                        Vec3 v = cap.normal().m_82490_(0.10 + r.m_188500_() * 0.15).m_82549_(vel)
                                .m_82520_(r.m_188583_() * 0.06, 0.08 + r.m_188500_() * 0.10, r.m_188583_() * 0.06);
                        ragdoll.addChunk(cap.randomPoint(r), v, r, blood.bony && r.m_188503_(3) == 0);
                    }
                }
            }
        }
        // The biggest cut spills organs, with a thud and a downward drip.
        if (biggest != null && biggest.radius() > 0.09 && (blood.bony || blood == BloodType.BUG)) {
            ragdoll.spillOrgans(biggest.centre().m_82549_(biggest.normal().m_82490_(0.05)), biggest.normal(), biggestVel,
                    r, blood == BloodType.ROTTEN, blood == BloodType.BUG);
            level.m_7785_(point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_11968_, SoundSource.NEUTRAL, 1.0f, 0.6f, false);
            BloodDrops.burst(r, biggest.centre(), new Vec3(0, -1, 0), 0.05, 0.08, (int) Math.round(20 * amount), blood, biggestVel);
        }
        // General spray around the hit point, plus a type-flavoured accent.
        int extra = (int) Math.round(8 * amount);
        // With an accent, even-numbered particles are the accent and odd ones are mist. Without
        // one, all are mist.
        ParticleOptions accent = extra(blood);
        for (int i = 0; i < extra; i++) {
            level.m_7106_(accent != null && i % 2 == 0 ? accent : mist(blood, 1.6f),
                    point.f_82479_ + r.m_188583_() * 0.15, point.f_82480_ + r.m_188583_() * 0.15, point.f_82481_ + r.m_188583_() * 0.15,
                    r.m_188583_() * 0.03, r.m_188583_() * 0.03 + 0.02, r.m_188583_() * 0.03);
        }
    }

    /** A living entity took damage: a quick squirt from an exit wound opposite the blow. */
    public static void onHurt(LivingEntity e, DamageSource source) {
        // Runs only when blood is on and the entity lives in a client level.
        if (!SlicerConfig.CLIENT.blood.get() || !(e.m_9236_() instanceof ClientLevel level)) return;
        BloodType blood = BloodType.of(e);
        RandomSource r = level.f_46441_;
        AABB box = e.m_20191_();
        Vec3 centre = box.m_82399_();
        Vec3 from = source.m_7270_();
        if (from == null && source.m_7639_() != null) from = source.m_7639_().m_146892_();
        // With no position from the source, the direction is random and tilted upward.
        Vec3 out = from == null
                ? new Vec3(r.m_188583_(), 0.3, r.m_188583_()).m_82541_()
                : centre.m_82546_(from).m_82541_(); // exit wound: opposite the blow
        // The wound sits on the box surface: half the width out sideways, but only 0.3 of the
        // height vertically.
        Vec3 wound = centre.m_82520_(out.f_82479_ * box.m_82362_() * 0.5, out.f_82480_ * box.m_82376_() * 0.3, out.f_82481_ * box.m_82385_() * 0.5);
        double amount = SlicerConfig.CLIENT.bloodAmount.get();
        BloodDrops.burst(r, wound, out.m_82520_(0, 0.25, 0).m_82541_(), 0.10, 0.05, (int) Math.round(14 * amount), blood, Vec3.f_82478_);
        // A smaller counter-squirt comes from the opposite side of the box.
        BloodDrops.burst(r, centre.m_82546_(out.m_82490_(box.m_82362_() * 0.5)), out.m_82548_().m_82520_(0, 0.2, 0).m_82541_(), 0.08, 0.05, (int) Math.round(4 * amount), blood, Vec3.f_82478_);
        for (int i = 0; i < (int) Math.round(4 * amount); i++) {
            level.m_7106_(mist(blood, 1.2f), wound.f_82479_, wound.f_82480_, wound.f_82481_,
                    out.f_82479_ * 0.05, 0.03, out.f_82481_ * 0.05);
        }
    }

    /**
     * Per-tick effects of a ragdoll's pieces: impact sounds and splashes, and continued
     * bleeding from their cut caps.
     */
    public static void tick(ClientLevel level, Ragdoll ragdoll, List<Body> pieces) {
        RandomSource r = level.f_46441_;
        boolean blood = SlicerConfig.CLIENT.blood.get();
        double amount = SlicerConfig.CLIENT.bloodAmount.get();
        for (Body piece : pieces) {
            // The impact is taken once per tick, and sounds also wait for soundReady().
            double speed = piece.takeImpact();
            if (speed > 0.2 && piece.soundReady()) {
                Vec3 c = piece.centre();
                // Volume reaches full at speed 0.67 or more.
                float vol = (float) Math.min(1.0, speed * 1.5);
                // An impact thud layered with a quieter, higher-pitched cut sound.
                level.m_7785_(c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11916_, SoundSource.NEUTRAL,
                        vol * 0.8f, 0.8f + r.m_188501_() * 0.3f, false);
                level.m_7785_(c.f_82479_, c.f_82480_, c.f_82481_, ragdoll.blood.cutSound(), SoundSource.NEUTRAL,
                        vol * 0.35f, 1.2f + r.m_188501_() * 0.3f, false);
                if (blood && !piece.worldCaps().isEmpty()) {
                    BloodDrops.burst(r, c, new Vec3(0, 1, 0), 0.08, 0.08, (int) Math.round(5 * amount), ragdoll.blood, Vec3.f_82478_);
                }
            }
            // Continued bleeding, with a stronger pulse every tenth bleed tick.
            int bled = piece.tickBleed();
            // Impact sounds above still play when blood is off or amount is zero.
            if (!blood || bled <= 0 || amount <= 0) continue;
            // Bleeding strength is proportional to the bled value, e.g. 140 → 1.0 and 70 → 0.5.
            double strength = bled / 140.0;
            boolean pump = bled % 10 == 0; // heartbeat
            Vec3 vel = null;
            for (Body.WorldCap cap : piece.worldCaps()) {
                if (vel == null) vel = piece.velocity(); // fetched only once a cap exists
                Vec3 at = cap.centre().m_82549_(cap.normal().m_82490_(0.03));
                // Caps of 0.06 or smaller never pulse; they only get the weak wisps.
                if (pump && cap.radius() > 0.06) { // the stump pulses, pumping out a little blood
                    // The ceiling gives at least one drop whenever strength and amount are
                    // positive.
                    BloodDrops.burst(r, at, cap.normal(), 0.12 + 0.22 * strength, 0.02,
                            (int) Math.ceil(11 * strength * amount), ragdoll.blood, vel);
                    level.m_7106_(mist(ragdoll.blood, 1.2f), at.f_82479_, at.f_82480_, at.f_82481_,
                            cap.normal().f_82479_ * 0.1, cap.normal().f_82480_ * 0.1, cap.normal().f_82481_ * 0.1);
                    // Pools only form once the piece is nearly at rest.
                    if (piece.velocity().m_82556_() < 0.01) {
                        BloodPools.bleed(level, at, ragdoll.blood, (float) (0.05 * strength * amount));
                    }
                } else if (r.m_188500_() < strength * amount * 0.35) { // between beats: weak wisps
                    BloodDrops.spray(cap.randomPoint(r), cap.normal().m_82490_(0.02).m_82549_(vel), ragdoll.blood, 0.02f);
                }
            }
        }
    }

    /** Block particle for a chunk of this blood type's material. */
    static ParticleOptions chunk(BloodType blood) {
        return new BlockParticleOption(ParticleTypes.f_123794_, blood.chunks.m_49966_());
    }

    private static ParticleOptions mist(BloodType blood, float scale) {
        return new DustParticleOptions(new Vector3f(blood.sprayR, blood.sprayG, blood.sprayB), scale);
    }

    /** Accent particle per blood type, or null for none. */
    private static ParticleOptions extra(BloodType blood) {
        return switch (blood) {
            case FIRE, MAGMA -> ParticleTypes.f_123744_;
            case ENDER -> ParticleTypes.f_123760_;
            case GHOST -> ParticleTypes.f_123759_;
            case SNOW -> ParticleTypes.f_175821_;
            case IRON -> ParticleTypes.f_123797_;
            default -> null;
        };
    }
}
