package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.sylerio.client.gore.BloodPools;
import com.sylerio.client.gore.BloodType;
import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class GoreTest {
    private static final String HIT = "12317", ROTTEN_CUT = "11964", IRON_CUT = "12058", SQUISH = "12388",
            CRUNCH = "12381", ORGANS = "11968";

    /** Cuts a fresh zombie across the chest: the sounds played at the cut (by number); particles[0] counts the particles. */
    private static List<String> slice(Host host, double x, int[] particles) {
        Zombie zombie = ClientFx.spawn(host, new Zombie(host.level), x, 0, 3);
        List<String> record = host.mc.f_91073_.record;
        int from = record.size();
        ClientFx.sliceFx(host, zombie, 0, new Vec3(x, 1.1, 3), ClientFx.UP);
        List<String> lines = record.subList(from, record.size());
        particles[0] = (int) lines.stream().filter(l -> l.startsWith("particle")).count();
        String at = String.format(" at (%.2f, 1.10, 3.00)", x);
        return lines.stream().filter(l -> l.startsWith("sound") && l.endsWith(at))
                .map(l -> l.replaceAll(".*sound_(\\d+) .*", "$1")).toList();
    }

    private static int particlesOver(Host host, int ticks) {
        List<String> record = host.mc.f_91073_.record;
        int from = record.size();
        host.tick(ticks);
        return (int) record.subList(from, record.size()).stream().filter(l -> l.startsWith("particle")).count();
    }

    @Test
    void goreFollowsTheBloodTypeAndTheBloodSetting() {
        Host host = TestHost.start(Dist.CLIENT);
        int[] particles = new int[1];
        // A zombie bleeds rotten: its cut sound, a bone crunch and spilled organs, mist, a pool under the wound,
        // and its cut caps keep bleeding.
        assertEquals(List.of(HIT, ROTTEN_CUT, SQUISH, CRUNCH, ORGANS), slice(host, 0, particles));
        assertTrue(particles[0] > 0);
        assertTrue(ClientFx.frame(host, BloodPools.type()) > 0);
        assertTrue(particlesOver(host, 10) > 0);
        // Its cut faces are a generated texture in the rotten palette.
        NativeImage flesh = ((DynamicTexture) host.mc.m_91097_().textures
                .get(new ResourceLocation("sylerio", "dynamic/cut_rotten"))).getPixels();
        Set<Integer> palette = new HashSet<>();
        for (int rgb : BloodType.ROTTEN.palette) palette.add(0xFF000000 | (rgb & 0xFF) << 16 | (rgb & 0xFF00) | rgb >> 16 & 0xFF);
        for (int i = 0; i < 32 * 32; i++) assertTrue(palette.contains(flesh.getPixelRGBA(i % 32, i / 32)));

        // The bloodTypes entry for zombies makes them iron: iron's cut sound, no bones or organs, sparks.
        SlicerConfig.CLIENT.bloodTypes.set(List.of("minecraft:zombie=iron"));
        List<String> record = host.mc.f_91073_.record;
        int from = record.size();
        assertEquals(List.of(HIT, IRON_CUT, SQUISH), slice(host, 3, particles));
        assertTrue(record.subList(from, record.size()).stream().anyMatch(l -> l.startsWith("particle crit")));
        SlicerConfig.CLIENT.bloodTypes.set(List.of());

        // With blood off only the sounds are left: no particles, pools or bleeding.
        host = TestHost.start(Dist.CLIENT);
        SlicerConfig.CLIENT.blood.set(false);
        assertEquals(List.of(HIT, ROTTEN_CUT, SQUISH, CRUNCH), slice(host, 0, particles));
        assertEquals(0, particles[0]);
        assertEquals(0, ClientFx.frame(host, BloodPools.type()));
        assertEquals(0, particlesOver(host, 10));

        // A hurt squirts blood from other mobs (HurtMixinTest), never from the local player on its own client.
        SlicerConfig.CLIENT.blood.set(true);
        Creeper creeper = ClientFx.spawn(host, new Creeper(host.level), 0, 0, 1);
        DamageSource blow = host.player.m_269291_().mobAttack(creeper);
        record = host.mc.f_91073_.record;
        from = record.size();
        host.player.m_6469_(blow, 2);
        // The client copy was told of the hurt, and no blood came of it.
        assertEquals(List.of(host.mc.f_91074_ + " hurt by " + blow), record.subList(from, record.size()));
    }
}
