package com.sylerio.client.ragdoll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.ClientSliceHandler;
import com.sylerio.client.gore.BloodType;
import com.sylerio.client.mesh.MeshCapture;
import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class CutRulesTest {
    private static final Vec3 UP = new Vec3(0, 1, 0), SIDE = new Vec3(1, 0, 0);

    private static LivingEntity copy(Host host, Entity e) {
        host.spawn(e, 0, 0, 0);
        host.tick();
        return (LivingEntity) host.mc.f_91073_.m_6815_(e.m_19879_());
    }

    /** lethal, legs lost, arms lost, all legs, head only, drop: the outcome of a cut through a point along a normal. */
    private static String cut(LivingEntity mob, double x, double y, Vec3 normal) {
        CutAnalysis.Outcome o = ClientSliceHandler.predict(mob, new Vec3(x, y, 0), normal);
        return String.format("%b %d %d %b %b %.3f", o.lethal(), o.legsLost(), o.armsLost(), o.allLegs(), o.headOnly(), o.dropBy());
    }

    @Test
    void aCutIsLethalOrMaimsByWhatStaysJoinedToTheCore() {
        Host host = TestHost.start(Dist.CLIENT);
        LivingEntity creeper = copy(host, new Creeper(host.level)), zombie = copy(host, new Zombie(host.level));
        assertEquals("false 2 0 true false 0.751", cut(creeper, 0, 0.4, UP));      // both legs: dropped to the hips
        assertEquals("false 0 1 false false 0.000", cut(creeper, -0.45, 1, SIDE)); // an arm: no drop
        assertEquals("true 0 0 false false 0.000", cut(creeper, 0, 1.1, UP));      // the torso split
        assertEquals("true 0 0 false false 0.000", cut(zombie, 0, 1.75, UP));      // the head split
        // The undead keep going on their head: losing the torso leaves the head alone, dropped to the ground.
        assertEquals("false 2 2 true true 1.501", cut(zombie, 0, 1.1, UP));
        SlicerConfig.COMMON.undeadHeadsSurvive.set(false);
        assertEquals("true 0 0 false false 0.000", cut(zombie, 0, 1.1, UP));
    }

    @Test
    void cutFacesAreCappedWhereThePlaneSeversTheMesh() {
        Host host = TestHost.start(Dist.CLIENT);
        LivingEntity zombie = copy(host, new Zombie(host.level));
        Ragdoll ragdoll = new Ragdoll(MeshCapture.capture(zombie), zombie.m_20182_(), BloodType.ROTTEN);
        // A plane that misses the body, or runs along the faces where head meets torso, severs nothing.
        assertEquals(List.of(), ragdoll.slice(null, new Vec3(0, 3, 0), UP, Vec3.f_82478_, false));
        assertEquals(List.of(), ragdoll.slice(null, new Vec3(0, 1.501, 0), UP, Vec3.f_82478_, false));
        assertEquals(6, ragdoll.bodies.size());
        // Across the head: two halves, each closed by a disc of the cut's area on the plane, facing out of its half.
        List<Body> halves = ragdoll.slice(null, new Vec3(0, 1.8, 0), UP, Vec3.f_82478_, false);
        assertEquals(2, halves.size());
        for (Body half : halves) {
            Body.WorldCap cap = half.worldCaps().get(0);
            assertEquals(1, half.worldCaps().size());
            assertEquals(Math.sqrt(0.25 / Math.PI), cap.radius(), 1e-4);
            assertEquals(1.8, cap.centre().f_82480_, 1e-4);
            assertTrue(cap.normal().m_82526_(half.centre().m_82546_(cap.centre())) < 0);
        }
        assertEquals(7, ragdoll.bodies.size());
    }
}
