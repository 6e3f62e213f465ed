/*
 * Tests of throwing and hand pickup on the server. A ThrowPacket carries the hand, an origin and a
 * velocity; the server checks the origin against the eye and walls, rejects non-finite velocities,
 * and launches the held item's own projectile at a fixed speed, using up one item. A PickupPacket
 * picks up an item entity by id within 3.5 blocks of the eye, and while VR is active walking over
 * items no longer picks them up. The VRClientAPI active flag is global and is reset in finally
 * blocks.
 */
package com.sylerio.server;

import static com.sylerio.server.ServerHost.near;
import static com.sylerio.server.ServerHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sylerio.network.PickupPacket;
import com.sylerio.network.ThrowPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;
import org.vivecraft.api.client.VRClientAPI;

import org.junit.jupiter.api.Test;

class ThrowServerTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /** Throws what the player holds; the projectile that joined, or null. */
    private static Projectile swing(Host host, Vec3 origin, Vec3 velocity) {
        // A snapshot of the entities before sending; the first Projectile not in it is the thrown
        // one, or null when nothing joined.
        List<Entity> before = host.level.entities();
        send(host, new ThrowPacket(MAIN, origin, velocity));
        return ServerHost.all(host, Projectile.class).filter(p -> !before.contains(p)).findFirst().orElse(null);
    }

    @Test
    void aSwingThrowAimsTheItemsOwnProjectileFromTheHand() {
        Host host = ServerHost.start();
        ItemStack balls = new ItemStack(Items.SNOWBALL, 4);
        host.player.m_21008_(MAIN, balls);
        host.tick();
        // v is about 9.01 long, but the ball leaves at 4.5 along the same direction: the server
        // keeps the direction and replaces the length.
        Vec3 eye = host.player.m_146892_(), v = new Vec3(0, 0.5, 9);
        Vec3 hand = eye.m_82520_(0.3, -0.2, 0.5);
        Projectile ball = swing(host, hand, v);
        assertEquals(3, balls.getCount());
        assertSame(host.player, ball.m_19749_());
        assertEquals(hand, ball.m_20182_());
        near(v.m_82541_().m_82490_(4.5), ball.m_20184_());

        assertEquals(eye, swing(host, eye.m_82520_(0, 0, 3.5), v).m_20182_(), "over 3 blocks from the eye");
        // Non-finite velocities launch nothing and use no item: of the 4 snowballs only the two
        // accepted throws are gone, leaving 2.
        assertNull(swing(host, hand, new Vec3(Double.NaN, 0, 1)));
        assertNull(swing(host, hand, new Vec3(0, Double.POSITIVE_INFINITY, 1)));
        assertEquals(2, balls.getCount());

        // Behind a wall, the origin comes back to 0.1 in front of it.
        host.level.setBlock(new BlockPos(0, 1, 1), Blocks.STONE);
        // The eye is 1.53 above the feet, inside block y 1, and d reaches z 1.5; scaling d by
        // 1/1.5 stops it on the wall's face at z 1, and 0.1 / |d| (|d| = √2.5 ≈ 1.58) pulls it 0.1
        // back along d.
        Vec3 d = new Vec3(0.5, 0, 1.5);
        near(eye.m_82549_(d.m_82490_(1 / 1.5 - 0.1 / d.m_82553_())), swing(host, eye.m_82549_(d), v).m_20182_());

        ItemStack pearls = new ItemStack(Items.ENDER_PEARL, 2);
        host.player.m_21008_(MAIN, pearls);
        // The first pearl is thrown, the second is refused while the item is on cooldown, so one
        // pearl stays.
        assertTrue(swing(host, hand, v) != null);
        assertNull(swing(host, hand, v), "on cooldown");
        assertEquals(1, pearls.getCount());

        host.player.m_21008_(MAIN, new ItemStack(Items.TRIDENT));
        Projectile trident = swing(host, hand, v);
        // A trident launches as a ThrownTrident from the hand position, while a stick has no
        // projectile and throws nothing.
        assertInstanceOf(ThrownTrident.class, trident);
        assertEquals(hand, trident.m_20182_());
        host.player.m_21008_(MAIN, new ItemStack(Items.STICK));
        assertNull(swing(host, hand, v));
    }

    @Test
    void handPickupReachesThreeAndAHalfBlocksAndReplacesAVrPlayersWalkOverPickup() {
        Host host = ServerHost.start();
        // The eyes are 1.53 above the feet: 3.1 ahead on the floor is within 3.5, 3.2 is not.
        ItemEntity near = host.spawn(new ItemEntity(host.level, 0, 0, 0, new ItemStack(Items.EGG)), 0, 0, 3.1);
        ItemEntity far = host.spawn(new ItemEntity(host.level, 0, 0, 0, new ItemStack(Items.SNOWBALL)), 0, 0, 3.2);
        // With the eye 1.53 up, the item at 3.1 is √(3.1² + 1.53²) ≈ 3.46 away and is picked up;
        // the one at 3.2 is about 3.55 away and stays.
        send(host, new PickupPacket(near.m_19879_()));
        send(host, new PickupPacket(far.m_19879_()));
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_());

        VRClientAPI.instance().setVRActive(true);
        try {
            ItemEntity under = host.spawn(new ItemEntity(host.level, 0, 0, 0, new ItemStack(Items.STICK)), 0, 0, 0.5);
            // Three ticks standing over the item pick nothing up while VR is active; the pickup
            // packet still works.
            host.tick(3);
            assertFalse(under.m_213877_(), "a VR player does not pick up by walking over");
            send(host, new PickupPacket(under.m_19879_()));
            assertTrue(under.m_213877_());
        } finally {
            VRClientAPI.instance().setVRActive(false);
        }
        // Only the egg and the stick went into the inventory; the far snowball was never taken.
        assertEquals(List.of(Items.EGG, Items.STICK), host.player.inventory.stream().map(ItemStack::m_41720_).toList());
        host.spawn(new ItemEntity(host.level, 0, 0, 0, new ItemStack(Items.ARROW)), 0, 0, 0.5);
        host.tick();
        assertEquals(3, host.player.inventory.size(), "out of VR, walking over picks up");
    }
}
