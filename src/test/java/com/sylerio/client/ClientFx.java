package com.sylerio.client;

import com.sylerio.client.mesh.CapturedModel;
import com.sylerio.client.mesh.MeshCapture;
import com.sylerio.network.SliceFxPacket;
import com.sylerio.network.SlicerNetwork;

import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.network.PacketDistributor;

/** The host's side of the client jobs: slice effects sent by the server, frames, and captures of client copies. */
final class ClientFx {
    /** The layer the stand-in's living renderer draws models into, and ragdolls cut from them. */
    static final RenderType SKIN = RenderType.entityCutout(new ResourceLocation("minecraft", "textures/entity/humanoid.png"));
    static final Vec3 UP = new Vec3(0, 1, 0);

    private ClientFx() {}

    static <T extends Entity> T spawn(Host host, T entity, double x, double y, double z) {
        host.spawn(entity, x, y, z);
        host.tick();
        return entity;
    }

    /** The server sends SliceFx for an entity to the clients tracking it; the next tick handles it. */
    static void sliceFx(Host host, Entity entity, int mode, Vec3 point, Vec3 normal) {
        SlicerNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new SliceFxPacket(entity.m_19879_(), point, normal, new Vec3(0.1, 0, 0), mode));
        host.tick();
    }

    /** Vertices one frame draws into a render type. */
    static int frame(Host host, RenderType type) {
        Map<RenderType, Integer> drawn = host.mc.m_91269_().m_110104_().drawn;
        int before = drawn.getOrDefault(type, 0);
        host.mc.renderFrame(1.0F);
        return drawn.getOrDefault(type, 0) - before;
    }

    /** The client copy of a server entity, as its renderer draws it now. */
    static CapturedModel capture(Host host, Entity entity) {
        return MeshCapture.capture((LivingEntity) host.mc.f_91073_.m_6815_(entity.m_19879_()));
    }
}
