package com.sylerio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sylerio.client.mesh.CapturedModel;
import com.sylerio.client.mesh.MeshCapture;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * CLIENT. Renders an entity with specific model parts hidden, and pushed down.
 *
 * Hidden parts accumulate across calls to add(), and so does the drop.
 * State is keyed by entity id and is cleared once the entity is gone. The
 * drop is applied through a PoseStack push/pop around the entity render.
 */
@Mod.EventBusSubscriber(modid = "sylerio", value = Dist.CLIENT)
public final class MaimedEntities {

    private static final class Maim {
        final Set<ModelPart> hidden = Collections.newSetFromMap(new IdentityHashMap<>());
        float drop;
    }

    private static final Int2ObjectOpenHashMap<Maim> MAIMED = new Int2ObjectOpenHashMap<>();

    private MaimedEntities() {}

    public static void add(Entity entity, Iterable<ModelPart> parts, float drop) {
        Maim m = MAIMED.computeIfAbsent(entity.m_19879_(), k -> new Maim());
        for (ModelPart p : parts) m.hidden.add(p);
        m.drop += drop;
    }

    // -----------------------------------------------------------------------
    // Per-entity render state: set in onRenderPre, cleared in onRenderPost.
    // -----------------------------------------------------------------------

    /** Hidden parts for the entity being rendered, or null when intact. */
    public static Set<ModelPart> hiddenNow;

    // -----------------------------------------------------------------------
    // Bruising: a cosmetic mark on the model part nearest a punch contact.
    // -----------------------------------------------------------------------

    private static final Int2ObjectOpenHashMap<Set<ModelPart>> BRUISED = new Int2ObjectOpenHashMap<>();
    private static final Int2IntOpenHashMap BRUISE_END = new Int2IntOpenHashMap();
    private static int tick;

    /** Bruised parts for the entity being rendered, or null when none. */
    public static Set<ModelPart> bruisedNow;

    /** Mark the body-model part nearest the world-space contact point. Called
        from MotionTracker.punch(). */
    public static void bruise(LivingEntity entity, Vec3 hit) {
        var model = MeshCapture.capture(entity);
        if (model.isEmpty()) return;
        float lx = (float) (hit.f_82479_ - entity.m_20185_());
        float ly = (float) (hit.f_82480_ - entity.m_20186_());
        float lz = (float) (hit.f_82481_ - entity.m_20189_());
        CapturedModel.Part best = null;
        float bestDist = Float.MAX_VALUE;
        for (var p : model.parts) {
            float[] b = p.box;
            float dx = Math.max(Math.max(b[0] - lx, 0), lx - b[3]);
            float dy = Math.max(Math.max(b[1] - ly, 0), ly - b[4]);
            float dz = Math.max(Math.max(b[2] - lz, 0), lz - b[5]);
            float d = dx * dx + dy * dy + dz * dz;
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        if (best == null || best.modelParts.isEmpty()) return;
        BRUISED.computeIfAbsent(entity.m_19879_(), k -> Collections.newSetFromMap(new IdentityHashMap<>()))
                .addAll(best.modelParts);
        BRUISE_END.put(entity.m_19879_(), tick + 12 * 50); // 30-second linger
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
        bruisedNow = BRUISED.isEmpty() ? null : BRUISED.get(event.getEntity().m_19879_());
        Maim m = MAIMED.isEmpty() ? null : MAIMED.get(event.getEntity().m_19879_());
        hiddenNow = m == null ? null : m.hidden;
        if (m == null) return;
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, -m.drop, 0.0F);
    }

    @SubscribeEvent
    public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
        bruisedNow = null;
        if (hiddenNow == null) return;
        hiddenNow = null;
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85849_();
    }

    // -----------------------------------------------------------------------
    // Lifetime: bruises fade after 30s; maims live until their entity does.
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tick++;
        if (!BRUISE_END.isEmpty()) {
            BRUISE_END.int2IntEntrySet().removeIf(e -> {
                if (tick < e.getIntValue()) return false;
                BRUISED.remove(e.getIntKey());
                return true;
            });
        }
        if (MAIMED.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            MAIMED.clear();
            return;
        }
        MAIMED.int2ObjectEntrySet().removeIf(e -> {
            Entity entity = mc.f_91073_.m_6815_(e.getIntKey());
            return entity == null || entity.m_213877_();
        });
    }
}
