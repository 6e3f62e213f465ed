/*
 * Checks how the client draws mobs after slicing. A ragdolled mob that lives is left out of the
 * SKIN layer for 40 ticks, and a cut-up mob stays hidden until it is removed. A mob maimed across
 * the legs is captured as four parts whose lowest point sits at 0. A VR punch tints only the torso
 * for about 600 ticks.
 */
package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.mesh.CapturedModel;
import com.sylerio.client.mesh.Tris;
import com.sylerio.host.TestHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

class HiddenDrawingTest {
    /**
     * BRUISE equals the factors ModelPartMixin multiplies into red, green and blue, so a bruised
     * part drawn from white shows exactly these values.
     */
    private static final float[] WHITE = {1, 1, 1}, BRUISE = {0.45F, 0.1F, 0.55F};

    /** The colour of each captured piece's first vertex. */
    private static List<float[]> colours(CapturedModel model) {
        List<float[]> out = new ArrayList<>();
        for (CapturedModel.Part p : model.parts) {
            // Only the first vertex of one mesh per part is read, so the check treats each part as
            // tinted as a whole.
            Tris t = p.mesh.values().iterator().next();
            out.add(new float[] {t.data[8], t.data[9], t.data[10]});
        }
        return out;
    }

    @Test
    void hiddenMaimedAndBruisedMobsAreDrawnAsTheirStateSays() {
        Host host = TestHost.start(Dist.CLIENT);
        // A ragdolled mob that stays alive is skipped by the renderer (only its ragdoll draws) until 40 ticks pass.
        Zombie alive = ClientFx.spawn(host, new Zombie(host.level), 0, 0, 3);
        ClientFx.sliceFx(host, alive, 2, Vec3.f_82478_, ClientFx.UP);
        // While the mob is hidden the frame draws 288 SKIN vertices. After 39 more ticks it is
        // still hidden, and one further tick brings back its 144.
        assertEquals(288, ClientFx.frame(host, ClientFx.SKIN));
        host.tick(39);
        assertEquals(288, ClientFx.frame(host, ClientFx.SKIN));
        host.tick();
        assertEquals(288 + 144, ClientFx.frame(host, ClientFx.SKIN));
        // A cut-up one stays hidden until it is gone.
        Zombie gone = ClientFx.spawn(host, new Zombie(host.level), 3, 0, 3);
        ClientFx.sliceFx(host, gone, 0, new Vec3(3, 1.1, 3), ClientFx.UP);
        host.tick(10);
        assertTrue(SlicedEntities.isHidden(gone.m_19879_()));
        gone.m_142687_(Entity.RemovalReason.KILLED);
        host.tick();
        assertFalse(SlicedEntities.isHidden(gone.m_19879_()));

        // Maimed across the legs: four parts drawn, lowered so the body stands on the ground.
        Zombie maimed = ClientFx.spawn(host, new Zombie(host.level), 6, 0, 3);
        ClientFx.sliceFx(host, maimed, 1, new Vec3(6, 0.4, 3), ClientFx.UP);
        CapturedModel drawn = ClientFx.capture(host, maimed);
        assertEquals(4, drawn.parts.size());
        float bottom = Float.MAX_VALUE;
        // The smallest box[1] over all parts must be 0 within 0.001, so the shortened body has
        // been moved down onto the ground.
        for (CapturedModel.Part p : drawn.parts) bottom = Math.min(bottom, p.box[1]);
        assertEquals(0, bottom, 1e-3);

        // A VR fist hit bruises the torso: it is drawn purple for 30 seconds, then plain again.
        Zombie punched = ClientFx.spawn(host, new Zombie(host.level), 0, 0, 1.2);
        VRClientAPI vr = VRClientAPI.instance();
        vr.setVRActive(true);
        // z takes 0.4, 0.6 and 0.8; the 0.81 bound allows for rounding in the repeated 0.2 steps.
        // The fist closes in on the zombie standing at z 1.2.
        for (double z = 0.4; z <= 0.81; z += 0.2) {
            VRBodyPartData head = new VRBodyPartData(new Vec3(0, 1.6, 0), new Vec3(0, 0, 1));
            VRBodyPartData fist = new VRBodyPartData(new Vec3(0.1, 1.2, z), new Vec3(0, 0, 1));
            vr.setPoses(new VRPose(head, fist, new VRBodyPartData(new Vec3(-0.3, 1, 0), new Vec3(0, 0, 1))), null);
            host.tick();
        }
        vr.setVRActive(false);
        CapturedModel model = ClientFx.capture(host, punched);
        List<float[]> colours = colours(model);
        // model.torso indexes the torso piece: only that piece may carry BRUISE, and every other
        // piece must stay white.
        for (int i = 0; i < colours.size(); i++) assertArrayEquals(i == model.torso ? BRUISE : WHITE, colours.get(i), 1e-6F);
        // The tint is still there after 595 more ticks and gone five ticks later, so it ends
        // between the two captures.
        host.tick(595);
        assertArrayEquals(BRUISE, colours(ClientFx.capture(host, punched)).get(model.torso), 1e-6F);
        host.tick(5);
        assertArrayEquals(WHITE, colours(ClientFx.capture(host, punched)).get(model.torso), 1e-6F);
    }
}
