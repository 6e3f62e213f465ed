package com.sylerio.client;

import com.sylerio.SliceTools;
import com.sylerio.SyleRioMod;
import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.config.SlicerConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Desktop fallback: outside VR, attacking with a blade at air or a block
 * re-slices ragdolls along the view ray, up to the block hit or default reach.
 */
@Mod.EventBusSubscriber(modid = SyleRioMod.MODID, value = Dist.CLIENT)
public final class DesktopSlicing {

    private DesktopSlicing() {}

    @SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the main-hand attack key triggers this. VR players are excluded below, and corpse
        // reslicing must be enabled.
        if (!event.isAttack() || event.getHand() != InteractionHand.MAIN_HAND) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || VRCompat.isLocalVR()) return;
        if (!SlicerConfig.CLIENT.resliceCorpses.get()) return;
        // An entity under the crosshair takes the swing normally.
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.ENTITY) return;
        if (!SliceTools.isSlicer(player.m_21205_())) return;

        // The ray stops at the hit block's distance from the eyes, or at 4.5 blocks when no block
        // is hit.
        double reach = mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK
                ? mc.f_91077_.m_82450_().m_82554_(player.m_146892_()) : 4.5;
        RagdollManager.sliceWithRay(mc.f_91073_, player.m_146892_(),
                player.m_20252_(1f), reach, player.m_217043_());
    }
}
