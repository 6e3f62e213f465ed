/*
 * Kills one zombie to check that a death yields a single whole ragdoll, then captures a second
 * zombie's model and checks its pieces against the parts under living.root. The captured model
 * should have six parts, with its head and torso mapped to the "head" and "body" children. It
 * should also have five joints that together touch every part, one of them joining head and torso
 * at the head's box[1] height.
 */
package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.client.mesh.CapturedModel;
import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.host.TestHost;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class MeshCaptureTest {
    @Test
    void aZombieIsCapturedAsSixJointedPiecesWithItsHeadAndTorso() {
        Host host = TestHost.start(Dist.CLIENT);
        Zombie zombie = ClientFx.spawn(host, new Zombie(host.level), 0, 0, 3);
        // A death drops the captured model as a whole ragdoll: six cubes of twelve triangles, five joints.
        zombie.m_6469_(host.player.m_269291_().m_269075_(host.player), 100);
        host.tick();
        // In the summary, 6b5j72t0c stands for six bodies, five joints, 72 triangles (six cubes at
        // twelve each) and no cut caps.
        assertEquals("ragdolls=1 [6b5j72t0c ]", RagdollManager.debugSummary());

        Zombie other = ClientFx.spawn(host, new Zombie(host.level), 2, 0, 3);
        CapturedModel model = ClientFx.capture(host, other);
        ModelPart root = host.mc.m_91290_().living.root;
        assertEquals(6, model.parts.size());
        assertEquals(Set.of(root.getChild("head")), Set.copyOf(model.parts.get(model.head).modelParts));
        assertEquals(Set.of(root.getChild("body")), Set.copyOf(model.parts.get(model.torso).modelParts));
        Set<Integer> joined = new HashSet<>();
        CapturedModel.JointSpec neck = null;
        // Collects every part index named by a joint, so six distinct indices means no part is
        // left unjoined; the head and torso pair is matched whichever of a or b holds which.
        for (CapturedModel.JointSpec j : model.joints) {
            joined.add(j.a());
            joined.add(j.b());
            if (Set.of(j.a(), j.b()).equals(Set.of(model.head, model.torso))) neck = j;
        }
        assertEquals(5, model.joints.size());
        assertEquals(6, joined.size());
        // The neck sits where the head meets the torso.
        assertTrue(neck != null && Math.abs(neck.y() - model.parts.get(model.head).box[1]) < 1e-3);
    }
}
