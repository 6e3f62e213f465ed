/*
 * Drives the server-side arrow handling. An arrow heading at a player who holds the blade is
 * slowed once, loses gravity and slows nearby mobs. A DeflectPacket sends an arrow back with the
 * player as its new owner, but only while a blade is held. Packets go through ServerHost.send, and
 * vectors are compared with ServerHost.near.
 */
package com.sylerio.server;

import static com.sylerio.server.ServerHost.near;
import static com.sylerio.server.ServerHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.network.DeflectPacket;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class ArrowServerTest {
    /**
     * The zombie passed in is what m_19749_ reports for the arrow until a deflect replaces it with
     * the player.
     */
    private static Arrow arrow(Host host, Zombie owner, Vec3 at, Vec3 motion) {
        Arrow arrow = new Arrow(host.level);
        arrow.m_5602_(owner);
        arrow.m_20256_(motion);
        return host.spawn(arrow, at.f_82479_, at.f_82480_, at.f_82481_);
    }

    private static Host bladeHolder() {
        Host host = ServerHost.start();
        // The blade goes in the off hand, so the slowing below works without one in the main hand.
        host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42383_));
        return host;
    }

    @Test
    void anArrowFlyingAtABladeHolderSlowsOnceAndSlowsMobsNearby() {
        Host host = bladeHolder();
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 10);
        Arrow incoming = arrow(host, zombie, new Vec3(0, 1.5, 8), new Vec3(0, 0, -1.5));
        // A second arrow beside the first flies away from the player, to show that only an
        // incoming arrow is affected.
        Arrow away = arrow(host, zombie, new Vec3(1, 1.5, 8), new Vec3(0, 0, 1.5));
        host.tick();
        // One tick of flight (drag 0.98), then the slow factor 0.4.
        assertEquals(-1.5 * 0.98 * 0.4, incoming.m_20184_().f_82481_, 1e-9);
        assertTrue(incoming.isNoGravity() && !away.isNoGravity());
        assertEquals(1, zombie.effects.get(MobEffects.f_19597_).getAmplifier());
        assertTrue(host.level.record.contains("sound minecraft:sound_11738 for " + host.player));
        host.tick();
        // The second tick applies drag alone, taking about -0.588 to about -0.576, so the 0.4
        // factor is used only once.
        assertEquals(-1.5 * 0.98 * 0.4 * 0.98, incoming.m_20184_().f_82481_, 1e-9);
    }

    @Test
    void aDeflectSendsTheProjectileBackAlongLookAndBlade() {
        Host host = ServerHost.start();
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 10);
        Arrow slow = arrow(host, zombie, new Vec3(0, 1.5, 2), new Vec3(0, 0, -0.5));
        send(host, new DeflectPacket(slow.m_19879_(), new Vec3(1, 0, 0)));
        // Without a blade the packet is ignored and the zombie keeps ownership.
        assertSame(zombie, slow.m_19749_(), "no blade in hand");

        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        // Restores the incoming motion so the accepted deflect starts from the same state as the
        // refused one.
        slow.m_20256_(new Vec3(0, 0, -0.5));
        send(host, new DeflectPacket(slow.m_19879_(), new Vec3(1, 0, 0)));
        // With blade velocity along +x, the arrow leaves along (0.3, 0, 0.7) normalised, about
        // (0.394, 0, 0.919), scaled to 1.6. That gives roughly (0.630, 0, 1.471), well above its
        // incoming speed of 0.5.
        near(new Vec3(0.3, 0, 0.7).m_82541_().m_82490_(1.6), slow.m_20184_());
        assertSame(host.player, slow.m_19749_());
        assertTrue(slow.isCritArrow());
        assertFalse(slow.isNoGravity());
        Arrow fast = arrow(host, zombie, new Vec3(0, 1.5, 4.5), new Vec3(0, 0, -3));
        send(host, new DeflectPacket(fast.m_19879_(), Vec3.f_82478_));
        // A fast arrow with no blade velocity keeps its speed of 3 and goes straight back along
        // +z.
        near(new Vec3(0, 0, 3), fast.m_20184_());
    }
}
