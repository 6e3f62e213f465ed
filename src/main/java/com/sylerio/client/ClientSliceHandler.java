package com.sylerio.client;

import com.sylerio.client.gore.BloodType;
import com.sylerio.client.gore.GoreEffects;
import com.sylerio.client.mesh.CapturedModel;
import com.sylerio.client.mesh.MeshCapture;
import com.sylerio.client.ragdoll.Body;
import com.sylerio.client.ragdoll.CutAnalysis;
import com.sylerio.client.ragdoll.Ragdoll;
import com.sylerio.client.ragdoll.RagdollManager;
import com.sylerio.config.SlicerConfig;
import com.sylerio.network.SliceFxPacket;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.phys.Vec3;

/**
 * Client side of slice effects: mirrors the server's decision carried in the
 * packet's mode, so both sides agree on whether a body is gone or maimed.
 */
public final class ClientSliceHandler {

    /** Ragdolls of knocked-out entities, by entity id. */
    private static final Int2ObjectOpenHashMap<Ragdoll> KNOCKED_OUT =
            new Int2ObjectOpenHashMap<>();

    private ClientSliceHandler() {}

    /**
     * Undead count only while the undeadHeadsSurvive config is on.
     */
    public static boolean undead(LivingEntity entity) {
        return entity.m_6336_() == MobType.f_21641_ && SlicerConfig.COMMON.undeadHeadsSurvive.get();
    }

    /** Predicted outcome of a cut; null when the body cannot be captured. */
    public static CutAnalysis.Outcome predict(LivingEntity living, Vec3 point, Vec3 normal) {
        // This uses a throwaway ragdoll cut with zero push and no bones. It is analysed and never
        // added to RagdollManager.
        CapturedModel model = MeshCapture.capture(living);
        if (model.isEmpty()) return null;
        Ragdoll ragdoll = new Ragdoll(model, living.m_20182_(), BloodType.of(living));
        ragdoll.slice(null, point, normal, Vec3.f_82478_, false);
        return CutAnalysis.analyze(model, ragdoll, undead(living));
    }

    public static void handle(SliceFxPacket m) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        Entity entity = level.m_6815_(m.entityId);
        if (!(entity instanceof LivingEntity living)) return;

        // Already knocked out here: WAKE removes the ragdoll and wakes the entity,
        // modes other than MAIM and KNOCKOUT stop tracking it and keep it hidden.
        Ragdoll out = KNOCKED_OUT.get(entity.m_19879_());
        if (out != null) {
            if (m.mode == SliceFxPacket.WAKE) {
                out.remove();
                KNOCKED_OUT.remove(entity.m_19879_());
                SlicedEntities.wake(entity.m_19879_());
            } else if (m.mode != SliceFxPacket.MAIM && m.mode != SliceFxPacket.KNOCKOUT) {
                KNOCKED_OUT.remove(entity.m_19879_());
                SlicedEntities.hide(living);
            }
            return;
        }

        // Nothing to do for a wake-up, or when the entity is already gone on this side.
        if (m.mode == SliceFxPacket.WAKE || SlicedEntities.isHidden(entity.m_19879_())) return;

        // The local player is never turned into a ragdoll on its own client.
        if (living == mc.f_91074_) return;

        CapturedModel model = MeshCapture.capture(living);

        if (m.mode == SliceFxPacket.KNOCKOUT) {
            // With no captured model, a knocked-out entity is left visible and untracked.
            if (model.isEmpty()) return;
            Ragdoll ragdoll = new Ragdoll(model, living.m_20182_(), BloodType.of(living));
            ragdoll.launch(m.push, level.f_46441_);
            RagdollManager.add(ragdoll);
            KNOCKED_OUT.put(entity.m_19879_(), ragdoll);
            SlicedEntities.hideKnockedOut(living);
            return;
        }

        // Every mode but MAIM hides the real model.
        if (m.mode != SliceFxPacket.MAIM) {
            SlicedEntities.hide(living);
        }

        if (model.isEmpty()) return; // entity stays hidden

        BloodType blood = BloodType.of(living);
        Ragdoll ragdoll = new Ragdoll(model, living.m_20182_(), blood);
        // The position minus the previous tick's position gives per-tick motion, so the ragdoll
        // keeps moving as the entity did. Push is scaled by 0.3 and 0.04 lift is added. An entity
        // at rest with push (1,0,0) gets (0.3, 0.04, 0).
        Vec3 entityMotion = new Vec3(living.m_20185_() - living.f_19854_,
                living.m_20186_() - living.f_19855_, living.m_20189_() - living.f_19856_);
        ragdoll.launch(entityMotion.m_82549_(m.push.m_82490_(0.3)).m_82520_(0, 0.04, 0), level.f_46441_);

        // DEATH drops the whole body without cutting it.
        if (m.mode == SliceFxPacket.DEATH) {
            RagdollManager.add(ragdoll);
            return;
        }

        // Cut locally to get the pieces.
        List<Body> pieces = ragdoll.slice(null, m.point, m.normal.m_82541_(), m.push,
                SlicerConfig.CLIENT.bonesInCuts.get());

        // MAIM: unless the cut is lethal, the lost groups fall off the living entity.
        CutAnalysis.Outcome outcome = (m.mode == SliceFxPacket.MAIM)
                ? CutAnalysis.analyze(model, ragdoll, undead(living)) : null;
        // On a non-lethal maim the ragdoll keeps only the lost groups, and pieces not on it are
        // dropped so gore matches what falls.
        if (outcome != null && !outcome.lethal()) {
            List<ModelPart> hidden = new ArrayList<>();
            for (int g : outcome.lostGroups()) hidden.addAll(model.parts.get(g).modelParts);
            MaimedEntities.add(living, hidden, outcome.dropBy());
            ragdoll.keepGroups(outcome.lostGroups());
            pieces.removeIf(b -> !ragdoll.contains(b));
        } else if (outcome != null) {
            // A lethal cut empties the ragdoll, so it is not added below and gore uses the pieces
            // alone.
            ragdoll.keepGroups(Set.of()); // nothing stays on the ragdoll
        }

        if (!ragdoll.isEmpty()) RagdollManager.add(ragdoll);

        GoreEffects.onSlice(level, ragdoll, pieces, m.point, true);
    }
}
