package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

class MotionTrackerTest {
    private static final Vec3 FORWARD = new Vec3(0, 0, 1);

    private static Host start(Item held, boolean vr) {
        Host host = TestHost.start(Dist.CLIENT);
        host.player.m_21008_(InteractionHand.MAIN_HAND, held == null ? ItemStack.f_41583_ : new ItemStack(held));
        VRClientAPI.instance().setPoses(null, null); // no hands yet: the tracker forgets the last world's swing
        host.tick();
        VRClientAPI.instance().setVRActive(vr);
        return host;
    }

    /** The main hand, pointing forward, moves from `from` by `step` each client tick for `ticks` ticks. */
    private static void swing(Host host, Vec3 from, Vec3 step, int ticks) {
        for (int t = 0; t <= ticks; t++) {
            VRBodyPartData head = new VRBodyPartData(host.player.m_146892_(), FORWARD);
            VRBodyPartData hand = new VRBodyPartData(from.m_82549_(step.m_82490_(t)), FORWARD);
            VRPose pose = new VRPose(head, hand, null);
            VRClientAPI.instance().setPoses(pose, pose); // the room is laid out at the player's feet, facing +z
            host.tick();
        }
        host.tick(2); // the hand rests; what it sent is handled
    }

    private static void sweep(Host host, double y, double metresPerSecond) {
        double step = metresPerSecond / 20;
        swing(host, new Vec3(-2.5 * step, y, 0.9), new Vec3(step, 0, 0), 5);
    }

    private static <T extends LivingEntity> T mob(Host host, T mob) {
        host.spawn(mob, 0, 0, 1.6);
        host.tick();
        return mob;
    }

    @Test
    void vrHandMotionSlicesPunchesDeflectsAndThrows() {
        // A slow sweep does nothing; a fast one through the chest is predicted lethal and the server cuts.
        Host host = start(Items.f_42383_, true);
        SlicerConfig.COMMON.undeadHeadsSurvive.set(false);
        Zombie zombie = mob(host, new Zombie(host.level));
        sweep(host, 1.2, 3);
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        sweep(host, 1.2, 7);
        assertTrue(zombie.m_213877_());
        assertFalse(VRClientAPI.instance().hapticPulses().isEmpty());

        // Through the shins the cut is predicted not lethal: the server maims (a 30% wound) and the zombie lives.
        host = start(Items.f_42383_, true);
        zombie = mob(host, new Zombie(host.level));
        sweep(host, 0.3, 7);
        assertTrue(zombie.m_6084_());
        assertEquals(zombie.m_21233_() * 0.7F, zombie.m_21223_(), 1e-3);
        assertEquals(2, zombie.getPersistentData().m_128451_("sylerio:legsLost"));

        // A tough golem ignores the zombie's speed and takes the flat hit from a faster swing.
        host = start(Items.f_42383_, true);
        IronGolem golem = mob(host, new IronGolem(host.level));
        float full = golem.m_21223_();
        sweep(host, 1.2, 7);
        assertEquals(full, golem.m_21223_());
        sweep(host, 1.2, 9.5);
        assertEquals(full - 7, golem.m_21223_(), 1e-4);

        // A bare fist punches: damage and slowness.
        host = start(null, true);
        zombie = mob(host, new Zombie(host.level));
        swing(host, new Vec3(0, 1.2, 0.8), new Vec3(0, 0, 0.25), 3);
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertTrue(zombie.effects.containsKey(MobEffects.f_19597_));

        // A blade sweep past an oncoming arrow sends it back along the player's look.
        host = start(Items.f_42383_, true);
        Arrow arrow = host.spawn(new Arrow(host.level), 0, 1.1, 1.6);
        arrow.m_20334_(0, 0, -0.3);
        sweep(host, 1.2, 3);
        assertTrue(arrow.m_20184_().f_82481_ > 1, arrow.m_20184_().toString());
        assertEquals(host.player, arrow.m_19749_());

        // An arm swing forward and up with a snowball throws it along the swing once the hand stops.
        host = start(Items.SNOWBALL, true);
        swing(host, new Vec3(0.3, 1.2, 0.2), new Vec3(0, 0.1, 0.3), 2);
        Entity ball = host.level.entities().stream().filter(e -> e instanceof ThrowableItemProjectile).findFirst().orElseThrow();
        assertTrue(ball.m_20184_().m_82541_().m_82526_(new Vec3(0, 0.1, 0.3).m_82541_()) > 0.99, ball.m_20184_().toString());
        assertTrue(host.player.m_21205_().m_41619_());

        // Out of VR the same fast sweep does nothing.
        host = start(Items.f_42383_, false);
        zombie = mob(host, new Zombie(host.level));
        sweep(host, 1.2, 7);
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
    }
}
