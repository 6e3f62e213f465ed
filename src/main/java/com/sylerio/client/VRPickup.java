package com.sylerio.client;

import com.sylerio.network.PickupPacket;
import com.sylerio.network.SlicerNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Picking up items with a VR hand. When VR is active and the attack input fires with an item entity
 * close to either hand, the nearest such item is requested from the server and the vanilla attack
 * is cancelled.
 */
@Mod.EventBusSubscriber(modid = "sylerio", value = Dist.CLIENT)
public final class VRPickup {

    private VRPickup() {}

    @SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the attack input picks items up; other interaction inputs return here untouched.
        if (!event.isAttack()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !VRCompat.isLocalVR()) return;

        ItemEntity best = null;
        InteractionHand bestHand = null;
        // Squared distance limit from the hand to the item's centre.
        double bestDist = 0.25;
        // Both hands are searched and one item is chosen overall: the nearest to either hand,
        // within the 0.25 squared limit, which is 0.5 blocks.
        for (InteractionHand hand : InteractionHand.values()) {
            Vec3[] pose = VRCompat.hand(hand);
            // A hand with no pose is skipped; if neither hand has one, best stays null and the
            // attack goes on.
            if (pose == null) continue;
            // The box around the hand only gathers candidates; the distance test below decides.
            for (ItemEntity item : mc.f_91073_.m_45976_(ItemEntity.class,
                    new AABB(pose[0], pose[0]).m_82400_(0.6))) {
                double d = item.m_20191_().m_82399_().m_82557_(pose[0]);
                if (d < bestDist) { bestDist = d; best = item; bestHand = hand; }
            }
        }
        if (best == null) return; // nothing in reach: the vanilla attack goes on

        // Only the entity id is sent.
        SlicerNetwork.CHANNEL.sendToServer(new PickupPacket(best.m_19879_()));
        VRCompat.haptic(bestHand, 0.05f, 0.6f);
        // No swing and a cancelled event, so this input does only the pickup.
        event.setSwingHand(false);
        event.setCanceled(true);
    }
}
