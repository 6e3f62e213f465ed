package com.sylerio.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.sylerio.host.TestHost;
import com.sylerio.network.SliceFxPacket;
import com.sylerio.network.SlicerNetwork;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;
import net.minecraftforge.network.simple.SimpleChannel;

/** Starts the client-dist host and keeps the slice effects its client receives (the handler still runs). */
final class ServerHost {
    static final List<SliceFxPacket> FX = new ArrayList<>();

    private ServerHost() {}

    @SuppressWarnings("unchecked")
    static Host start() {
        Host host = TestHost.start(Dist.CLIENT);
        FX.clear();
        var fx = (SimpleChannel.Message<SliceFxPacket>) SlicerNetwork.CHANNEL.messages.get(2);
        SlicerNetwork.CHANNEL.messages.put(2, new SimpleChannel.Message<>(fx.id(), fx.type(), fx.encoder(), fx.decoder(),
                (m, ctx) -> { FX.add(m); fx.handler().accept(m, ctx); }, fx.direction()));
        return host;
    }

    /** Sends a message to the server as the local player and runs the tick that handles it. */
    static void send(Host host, Object msg) {
        SlicerNetwork.CHANNEL.sendToServer(msg);
        host.tick();
    }

    /** The modes of the effects the client got for this entity. */
    static List<Integer> modes(Entity e) {
        return FX.stream().filter(m -> m.entityId == e.m_19879_()).map(m -> m.mode).toList();
    }

    static void near(Vec3 expected, Vec3 actual) {
        assertTrue(expected.m_82554_(actual) < 1e-6, expected + " vs " + actual);
    }

    static <T> Stream<T> all(Host host, Class<T> type) {
        return host.level.entities().stream().filter(type::isInstance).map(type::cast);
    }
}
