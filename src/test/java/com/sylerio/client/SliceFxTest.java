package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.gore.BloodType;
import com.sylerio.client.gore.FleshTextures;
import com.sylerio.client.mesh.CapturedModel;
import com.sylerio.client.mesh.MeshSlicer;
import com.sylerio.client.mesh.Tris;
import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class SliceFxTest {
    private static boolean hidden(Entity e) { return SlicedEntities.isHidden(e.m_19879_()); }

    @Test
    void eachModeOfSliceFxReachesTheClientCopy() {
        Host host = TestHost.start(Dist.CLIENT);
        SlicerConfig.CLIENT.blood.set(false); // no loose chunks: the pieces alone
        // Mode 0: hidden, and the captured model cut across the chest (body and both arms: three cuts, six caps).
        Zombie cut = ClientFx.spawn(host, new Zombie(host.level), 0, 0, 3);
        ClientFx.sliceFx(host, cut, 0, new Vec3(0, 1.1, 3), ClientFx.UP);
        assertTrue(hidden(cut));
        assertEquals("ragdolls=1 [9b5j168t6c ]", RagdollManager.debugSummary());
        // Mode 1 across the legs of a living mob: only the legs fall, the mob stays.
        Creeper legs = ClientFx.spawn(host, new Creeper(host.level), 3, 0, 3);
        ClientFx.sliceFx(host, legs, 1, new Vec3(3, 0.4, 3), ClientFx.UP);
        assertFalse(hidden(legs));
        assertEquals("ragdolls=2 [9b5j168t6c 4b1j64t4c ]", RagdollManager.debugSummary());
        // Mode 1 at the neck of a mob whose core is its torso is lethal here: nothing falls, nothing is hidden.
        Creeper neck = ClientFx.spawn(host, new Creeper(host.level), 6, 0, 3);
        ClientFx.sliceFx(host, neck, 1, new Vec3(6, 1.45, 3), ClientFx.UP);
        assertFalse(hidden(neck));
        assertEquals("ragdolls=2 [9b5j168t6c 4b1j64t4c ]", RagdollManager.debugSummary());
        // Mode 3 knocks out into a whole ragdoll and hides; mode 4 removes that ragdoll and shows the mob again.
        Zombie out = ClientFx.spawn(host, new Zombie(host.level), 9, 0, 3);
        ClientFx.sliceFx(host, out, 3, Vec3.f_82478_, ClientFx.UP);
        assertTrue(hidden(out));
        assertEquals("ragdolls=3 [9b5j168t6c 4b1j64t4c 6b5j72t0c ]", RagdollManager.debugSummary());
        ClientFx.sliceFx(host, out, 4, Vec3.f_82478_, ClientFx.UP);
        assertFalse(hidden(out));
        assertEquals("ragdolls=2 [9b5j168t6c 4b1j64t4c ]", RagdollManager.debugSummary());
        // Knocked out, then dead (mode 2): the knockout ragdoll stays as the body and the mob stays hidden.
        ClientFx.sliceFx(host, out, 3, Vec3.f_82478_, ClientFx.UP);
        ClientFx.sliceFx(host, out, 2, Vec3.f_82478_, ClientFx.UP);
        assertTrue(hidden(out));
        // The local player is never turned into a ragdoll on its own client.
        ClientFx.sliceFx(host, host.player, 0, new Vec3(0, 1.1, 0), ClientFx.UP);
        assertFalse(hidden(host.player));
        assertEquals("ragdolls=3 [9b5j168t6c 4b1j64t4c 6b5j72t0c ]", RagdollManager.debugSummary());
    }

    @Test
    void cutCapsFaceAwayFromTheirOwnHalf() {
        Host host = TestHost.start(Dist.CLIENT);
        CapturedModel model = ClientFx.capture(host, ClientFx.spawn(host, new Zombie(host.level), 0, 0, 3));
        CapturedModel.Part torso = model.parts.get(model.torso);
        MeshSlicer.Result cut = MeshSlicer.slice(torso.mesh, 0, 1, 0, torso.centreY(), BloodType.ROTTEN, true);
        // Every flesh and bone cap triangle winds counter-clockwise seen from the side its normal points to.
        float[] a = new float[Tris.STRIDE], b = new float[Tris.STRIDE], c = new float[Tris.STRIDE];
        for (Map<RenderType, Tris> half : List.of(cut.pos, cut.neg)) {
            for (BloodType type : List.of(BloodType.ROTTEN, BloodType.BONE)) {
                Tris caps = half.get(FleshTextures.renderType(type));
                assertTrue(caps.count > 0);
                for (int t = 0; t < caps.count; t++) {
                    caps.vertex(t, 0, a);
                    caps.vertex(t, 1, b);
                    caps.vertex(t, 2, c);
                    Vector3f e = new Vector3f(b[0] - a[0], b[1] - a[1], b[2] - a[2]);
                    assertTrue(e.cross(c[0] - a[0], c[1] - a[1], c[2] - a[2]).dot(a[5], a[6], a[7]) > 0);
                }
            }
        }
    }
}
