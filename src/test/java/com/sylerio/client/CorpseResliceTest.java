/*
 * Checks that a zombie ragdoll can be cut again on the client, first by a VR blade sweep and then
 * by a desktop attack aimed at the newest body. With resliceCorpses off, neither may add bodies.
 * Bodies are counted by summing every number followed by b in RagdollManager.debugSummary().
 */
package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

class CorpseResliceTest {
    private static final Pattern BODIES = Pattern.compile("(\\d+)b");

    /** A zombie killed in front of a sword-holding player falls as a ragdoll; returns its first body's centre. */
    private static Vec3 corpse(Host host, boolean reslice) {
        SlicerConfig.CLIENT.resliceCorpses.set(reslice);
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 1.6);
        host.tick();
        // Damage of 1000 from the player kills the zombie. The 40 ticks that follow let the
        // ragdoll appear, so newestCentre has a body to return.
        zombie.m_6469_(host.player.m_269291_().m_269075_(host.player), 1000);
        host.tick(40);
        return RagdollManager.newestCentre();
    }

    private static int bodies() {
        Matcher m = BODIES.matcher(RagdollManager.debugSummary());
        int n = 0;
        while (m.find()) n += Integer.parseInt(m.group(1));
        return n;
    }

    /** The VR blade, pointing down, sweeps fast sideways through the point. */
    private static void vrSweep(Host host, Vec3 at) {
        VRClientAPI vr = VRClientAPI.instance();
        vr.setVRActive(true);
        Vec3 down = new Vec3(0, -1, 0);
        // Five hand poses at height 1.0 step x from 0.7 left of the point to 0.7 right of it, 0.35
        // a tick, while the blade points straight down.
        for (int t = 0; t <= 4; t++) {
            Vec3 hand = new Vec3(at.f_82479_ - 0.7 + 0.35 * t, 1.0, at.f_82481_);
            vr.setPoses(new VRPose(new VRBodyPartData(host.player.m_146892_(), new Vec3(0, 0, 1)),
                    new VRBodyPartData(hand, down), null), null);
            host.tick();
        }
        // VR is switched off before the ten trailing ticks, so the following desktop steps run
        // without VR poses.
        vr.setVRActive(false);
        host.tick(10);
    }

    /** Out of VR, the player looks at the point and presses attack. */
    private static void desktopAttack(Host host, Vec3 at) {
        Vec3 d = at.m_82546_(host.player.m_146892_()).m_82541_();
        // Yaw is atan2(-x, z) and pitch is -asin(y), both in degrees. A point straight ahead along
        // +z gives yaw 0 and pitch 0.
        host.player.setRot((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)), (float) Math.toDegrees(-Math.asin(d.f_82480_)));
        host.tick();
        host.mc.pressAttack();
        host.tick();
    }

    @Test
    void aVrBladeSweepAndADesktopAttackAtAirCutARagdollUnlessReslicingIsOff() {
        Host host = TestHost.start(Dist.CLIENT);
        Vec3 at = corpse(host, true);
        int before = bodies();
        vrSweep(host, at);
        int afterBlade = bodies();
        assertTrue(afterBlade > before, RagdollManager.debugSummary());
        desktopAttack(host, RagdollManager.newestCentre());
        assertTrue(bodies() > afterBlade, RagdollManager.debugSummary());

        // A fresh host starts again with reslicing off, and the same sweep and attack must leave
        // the body count unchanged.
        host = TestHost.start(Dist.CLIENT);
        at = corpse(host, false);
        before = bodies();
        vrSweep(host, at);
        desktopAttack(host, at);
        assertEquals(before, bodies());
    }
}
