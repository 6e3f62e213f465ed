/*
 * Checks that in VR the attack key, with the tracked hand resting on an item, picks the item up
 * instead of attacking what the crosshair is on. A hand held too far above the item leaves the
 * attack to go ahead.
 */
package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.host.TestHost;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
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

class VRPickupTest {
    /** An item lies to the side; the VR hand rests at `hand`; the attack key is pressed. */
    private static ItemEntity attackWithHandAt(Host host, Vec3 hand) {
        ItemStack stack = new ItemStack(Items.ARROW);
        // Each call spawns a fresh arrow stack at x 1.6, z 1.0, off to the side of the zombie at z
        // 1.6, so only the hand can reach it.
        ItemEntity item = host.spawn(new ItemEntity(host.level, 0, 0, 0, stack), 1.6, 0, 1.0);
        VRClientAPI.instance().setPoses(new VRPose(new VRBodyPartData(host.player.m_146892_(), new Vec3(0, 0, 1)),
                new VRBodyPartData(hand, new Vec3(0, -1, 0)), null), null);
        // Twenty ticks pass with the hand held still before the key press, which is then handled
        // on the following tick.
        host.tick(20);
        host.mc.pressAttack();
        host.tick();
        return item;
    }

    @Test
    void theAttackKeyWithAHandOnAnItemPicksItUpInsteadOfAttacking() {
        Host host = TestHost.start(Dist.CLIENT);
        VRClientAPI.instance().setVRActive(true);
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 1.6); // under the crosshair
        // At y 0.2 the hand is just above the item: the item is taken, its stack lands in the
        // inventory, and the zombie's m_21223_ still equals m_21233_, so no hit was dealt.
        ItemEntity item = attackWithHandAt(host, new Vec3(1.6, 0.2, 1.0));
        assertTrue(item.m_213877_());
        assertEquals(List.of(item.getItem()), host.player.inventory);
        assertEquals(zombie.m_21233_(), zombie.m_21223_());

        // At y 0.9 the hand is too far above the item: it stays in the world, the inventory keeps
        // its single stack, and the attack reaches the zombie instead.
        item = attackWithHandAt(host, new Vec3(1.6, 0.9, 1.0));
        assertFalse(item.m_213877_());
        assertEquals(1, host.player.inventory.size());
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }
}
