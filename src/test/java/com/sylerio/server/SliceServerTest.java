/*
 * Tests of the server's slice rules, driven by SlicePacket claims sent through ServerHost.send and
 * by ordinary player attacks and kills. A claim counts as accepted when a new effect joins
 * ServerHost.FX; the mode in that effect tells the outcome, with 0 for a finishing cut, 1 for a
 * limb cut and 2 for a ragdoll death. Refused claims must leave health, items and the entity
 * unchanged. Config flags on SlicerConfig.COMMON and the VRClientAPI active flag are shared static
 * state; the VR flag is restored in a finally block.
 */
package com.sylerio.server;

import static com.sylerio.server.ServerHost.modes;
import static com.sylerio.server.ServerHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sylerio.config.SlicerConfig;
import com.sylerio.network.SliceFxPacket;
import com.sylerio.network.SlicePacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;
import org.vivecraft.api.client.VRClientAPI;

import org.junit.jupiter.api.Test;

class SliceServerTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final Vec3 X = new Vec3(1, 0, 0);

    /** A lethal claim at the point; true when an effect reached the client. */
    private static boolean claim(Host host, LivingEntity e, Vec3 point, Vec3 normal, float speed) {
        // The FX size before the send is compared with the size after the tick that send runs; the
        // last vector is fixed at (0, 0, 1).
        int before = ServerHost.FX.size();
        send(host, new SlicePacket(e.m_19879_(), MAIN, point, normal, new Vec3(0, 0, 1), speed));
        return ServerHost.FX.size() > before;
    }

    private static boolean claim(Host host, LivingEntity e) {
        // The default claim cuts through the centre of the bounding box along normal X at speed 5,
        // which passes every check in the tests below.
        return claim(host, e, e.m_20191_().m_82399_(), X, 5);
    }

    private static void maim(Host host, LivingEntity e, int legs, int arms, boolean headOnly) {
        // The longer packet carries the leg and arm counts and headOnly, with a zero vector and
        // speed 5.
        send(host, new SlicePacket(e.m_19879_(), MAIN, e.m_20191_().m_82399_(), X, Vec3.f_82478_, 5, false, legs, arms,
                false, headOnly));
    }

    private static void killBy(Host host, LivingEntity e) {
        // 1000 damage from a source built on the player, so the player counts as the killer, which
        // the corpse rule and the ragdoll push rely on.
        e.m_6469_(host.player.m_269291_().m_269075_(host.player), 1000);
    }

    @Test
    void aLethalClaimCutsTheMobAndWrongClaimsAreRefused() {
        Host host = ServerHost.start();
        ItemStack sword = new ItemStack(Items.f_42383_);
        host.player.m_21008_(MAIN, sword);
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 2);
        Zombie far = host.spawn(new Zombie(host.level), 0, 0, 8.5);
        ServerPlayer other = host.spawn(new ServerPlayer(host.level), 1, 0, 1);
        WitherBoss wither = host.spawn(new WitherBoss(host.level), -2, 0, 2);
        host.tick();
        Vec3 c = zombie.m_20191_().m_82399_();
        assertFalse(claim(host, zombie, c, X, 1.9F), "slower than minSliceSpeed");
        // The point is 2 past the box centre along z, beyond the 1.5 the box is grown by.
        assertFalse(claim(host, zombie, c.m_82520_(0, 0, 2), X, 5), "outside the box grown by 1.5");
        assertFalse(claim(host, zombie, c, new Vec3(0.45, 0, 0), 5), "short normal");
        assertFalse(claim(host, zombie, c, new Vec3(Double.NaN, 1, 0), 5), "non-finite normal");
        assertFalse(claim(host, far), "farther than 8 blocks");
        assertFalse(claim(host, other), "a player");
        assertFalse(claim(host, wither), "a boss");
        host.player.m_21008_(MAIN, new ItemStack(Items.STICK));
        assertFalse(claim(host, zombie), "no blade");
        // None of the refused claims cost the zombie any health.
        assertEquals(zombie.m_21233_(), zombie.m_21223_());

        host.player.m_21008_(MAIN, sword);
        assertTrue(claim(host, zombie));
        // The accepted claim sends mode 0 and costs the sword one point of durability (damage
        // value 1).
        assertEquals(List.of(0), modes(zombie));
        assertTrue(zombie.m_213877_(), "removed at the end of the server tick");
        assertEquals(1, sword.getDamageValue());

        SlicerConfig.COMMON.slicePlayers.set(true);
        // With slicePlayers on, the other player is now accepted; a dead player stays in the
        // level, so the repeat claim is refused.
        assertTrue(claim(host, other));
        assertTrue(other.m_21224_() && !other.m_213877_(), "players die but are not removed");
        assertFalse(claim(host, other), "already sliced");

        // A tough mob (the wither, once bosses may be cut) takes a flat 7 until it is down to 25%.
        SlicerConfig.COMMON.sliceBosses.set(true);
        // Once bosses may be cut, the first claim on the wither only takes a flat 7 and sends no
        // effect, so claim returns false; at a quarter of its maximum the next claim cuts it and
        // removes it.
        assertFalse(claim(host, wither));
        assertEquals(wither.m_21233_() - 7, wither.m_21223_());
        wither.m_21153_(wither.m_21233_() / 4);
        assertTrue(claim(host, wither));
        assertTrue(wither.m_213877_());

        // A corpse: only within 6 death ticks, and only by its last attacker.
        SlicerConfig.COMMON.ragdollAllDeaths.set(false);
        // With ragdollAllDeaths off, killBy sends no effect of its own, so any effect below comes
        // from the claim.
        Zombie fresh = host.spawn(new Zombie(host.level), 0, 0, 2);
        Zombie stale = host.spawn(new Zombie(host.level), 1, 0, 2);
        Zombie unkilled = host.spawn(new Zombie(host.level), -1, 0, 2);
        // The stale zombie dies first and 6 ticks pass before the fresh one dies, so by its claim
        // it has more than 6 death ticks.
        killBy(host, stale);
        host.tick(6);
        killBy(host, fresh);
        // A generic damage source has no player behind it, so this corpse was not killed by the
        // player.
        unkilled.m_6469_(host.level.damageSources().generic(), 1000);
        assertTrue(claim(host, fresh));
        assertFalse(claim(host, stale), "more than 6 death ticks");
        assertFalse(claim(host, unkilled), "not killed by the player");
    }

    @Test
    void aNonLethalClaimCutsLimbsSlowsWoundsAndDisarms() {
        Host host = ServerHost.start();
        host.player.m_21008_(MAIN, new ItemStack(Items.f_42383_));
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 2);
        // An empty hand keeps the zombie's hit immediate, with no sword wind-up, so m_7327_ shows
        // at once whether it can still hit.
        zombie.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        host.tick();
        AttributeInstance speed = zombie.m_21051_(Attributes.f_22279_);
        double full = speed.getValue();
        // One leg: mode 1, speed × 0.7 and a wound of 30% of the boosted maximum, 12 of 40.
        maim(host, zombie, 1, 0, false);
        assertEquals(List.of(1), modes(zombie));
        assertEquals(full * 0.7, speed.getValue(), 1e-9);
        assertEquals(40 - 12, zombie.m_21223_(), 1e-4, "30% of the boosted 40");
        assertTrue(zombie.m_7327_(host.player), "armed, it still hits");

        // A second leg replaces the limp; the wound leaves 1 health.
        zombie.m_21153_(3);
        // At health 3 a second leg sets speed to full × 0.4, not 0.7 × 0.7 = 0.49; the 12-point
        // wound would go below zero but leaves 1, and sylerio:legsLost counts 2 over both claims.
        maim(host, zombie, 1, 1, false);
        assertEquals(full * 0.4, speed.getValue(), 1e-9);
        assertEquals(1, zombie.m_21223_());
        assertEquals(2, zombie.getPersistentData().m_128451_("sylerio:legsLost"));
        float health = host.player.m_21223_();
        // With an arm gone the zombie's hit fails, the player's health is unchanged, and its arrow
        // is refused when it joins.
        assertFalse(zombie.m_7327_(host.player));
        assertEquals(health, host.player.m_21223_());
        Arrow arrow = new Arrow(host.level);
        arrow.m_5602_(zombie);
        assertFalse(host.level.addFreshEntity(arrow), "an armless mob's projectile is cancelled");

        // With limbCutting off, a claim that only cuts a leg finishes the mob with mode 0.
        SlicerConfig.COMMON.limbCutting.set(false);
        Zombie whole = host.spawn(new Zombie(host.level), 1, 0, 2);
        host.tick();
        maim(host, whole, 1, 0, false);
        assertEquals(List.of(0), modes(whole), "without limb cutting every cut finishes");
    }

    @Test
    void aFullStrengthDesktopBladeKillIsASliceAndOtherKillsStayDeaths() {
        Host host = ServerHost.start();
        host.player.m_21008_(MAIN, new ItemStack(Items.f_42383_));
        Zombie strong = host.spawn(new Zombie(host.level), 0, 0, 2);
        Zombie weak = host.spawn(new Zombie(host.level), 1, 0, 2);
        Zombie vr = host.spawn(new Zombie(host.level), -1, 0, 2);
        host.tick();
        // Health 1 and 0.1 make any landed hit lethal, so only swing strength decides slice or
        // ragdoll.
        strong.m_21153_(1);
        weak.m_21153_(0.1F);
        // The second attack follows the first at once, while swing strength is still recovering,
        // so it lands under 0.9.
        host.player.attack(strong);
        host.player.attack(weak);
        host.tick();
        assertEquals(List.of(0), modes(strong));
        assertEquals(List.of(2), modes(weak), "a swing under 0.9 strength");
        // FX holds only these two effects and strong was attacked first, so index 0 is its cut.
        SliceFxPacket cut = ServerHost.FX.get(0);
        assertEquals(1, cut.normal.m_82553_(), 1e-6);
        assertEquals(0, cut.normal.f_82481_, 1e-6, "the swing plane holds the look");
        assertTrue(strong.m_213877_());

        VRClientAPI.instance().setVRActive(true);
        try {
            // The 20 ticks let swing strength recover, so the VR flag is the only difference from
            // the strong kill.
            host.tick(20);
            vr.m_21153_(1);
            host.player.attack(vr);
            host.tick();
        } finally {
            VRClientAPI.instance().setVRActive(false);
        }
        assertEquals(List.of(2), modes(vr), "VR players cut with their blade, not their swing");
    }

    @Test
    void otherDeathsFallAsRagdollsPushedAwayFromTheKiller() {
        Host host = ServerHost.start();
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 2);
        WitherBoss wither = host.spawn(new WitherBoss(host.level), 3, 0, 0);
        host.tick();
        // The zombie at z 2 dies by the player at the origin, so its push of 0.25 along +z points
        // away from the killer, with 0.08 of lift.
        killBy(host, zombie);
        killBy(host, wither);
        host.tick();
        assertEquals(List.of(2), modes(zombie));
        ServerHost.near(new Vec3(0, 0.08, 0.25), ServerHost.FX.get(0).push);
        assertTrue(zombie.m_213877_());
        assertEquals(List.of(), modes(wither), "bosses keep their own death");

        // With ragdollAllDeaths off a plain kill sends no effect at all.
        SlicerConfig.COMMON.ragdollAllDeaths.set(false);
        Zombie plain = host.spawn(new Zombie(host.level), 0, 0, 2);
        host.tick();
        killBy(host, plain);
        host.tick();
        assertEquals(List.of(), modes(plain));
    }
}
