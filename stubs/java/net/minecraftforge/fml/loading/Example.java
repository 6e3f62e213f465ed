// The start (host side): a VR player swings an iron sword through a zombie, and what came back is printed.
package net.minecraftforge.fml.loading;

import com.sylerio.client.ragdoll.RagdollManager;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;

import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

public final class Example {
    private Example() {}

    public static void run(Dist dist) {
        Host host = Host.start(dist);
        host.player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 1.6);
        System.out.println("dist " + dist + ": player " + host.player + " with an iron sword, " + zombie + " in front");
        VRClientAPI vr = VRClientAPI.instance();
        vr.setVRActive(host.mc != null);
        Vec3 forward = new Vec3(0, 0, 1);
        for (int t = 0; t <= 5; t++) {
            // The blade points forward and sweeps left to right through the head, 6 m/s.
            Vec3 hand = new Vec3(-0.75 + 0.3 * t, 1.75, 0.9);
            VRBodyPartData head = new VRBodyPartData(host.player.m_146892_(), forward);
            vr.setPoses(new VRPose(head, new VRBodyPartData(hand, forward), null), null);
            host.tick();
        }
        host.tick(2);
        System.out.println("server: zombie removed = " + zombie.m_213877_() + ", health " + zombie.m_21223_());
        if (host.mc == null) return;
        System.out.println("client: " + RagdollManager.debugSummary());
        host.mc.renderFrame(0.5F);
        System.out.println("drawn: " + host.mc.m_91269_().m_110104_().drawn);
    }
}
