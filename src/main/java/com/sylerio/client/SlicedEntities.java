package com.sylerio.client;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * CLIENT. Hides sliced and knocked-out entities from rendering. Knocked-out
 * entities come back once wake() is called.
 */
@Mod.EventBusSubscriber(modid = "sylerio", value = Dist.CLIENT)
public final class SlicedEntities {

    private SlicedEntities() {}

    /** entity id -> client tick when hidden. */
    private static final Int2IntOpenHashMap HIDDEN = new Int2IntOpenHashMap();
    /** knocked-out mobs: not rendered, but still alive and tracked. */
    private static final IntOpenHashSet KNOCKED_OUT = new IntOpenHashSet();
    private static int tick;

    public static void hide(Entity entity) {
        HIDDEN.put(entity.m_19879_(), tick);
    }

    public static boolean isHidden(int id) {
        return HIDDEN.containsKey(id) || KNOCKED_OUT.contains(id);
    }

    public static void hideKnockedOut(Entity entity) {
        KNOCKED_OUT.add(entity.m_19879_());
    }

    public static void wake(int id) {
        KNOCKED_OUT.remove(id);
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (isHidden(event.getEntity().m_19879_())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tick++;
        if (HIDDEN.isEmpty() && KNOCKED_OUT.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            HIDDEN.clear();
            KNOCKED_OUT.clear();
            return;
        }
        KNOCKED_OUT.removeIf(id -> mc.f_91073_.m_6815_(id) == null);
        HIDDEN.int2IntEntrySet().removeIf(e -> {
            Entity entity = mc.f_91073_.m_6815_(e.getIntKey());
            int age = tick - e.getIntValue();
            // Unhide once the entity is gone, is still alive after 40 ticks,
            // or after 1200 ticks in any case.
            return entity == null || entity.m_213877_()
                    || (entity.m_6084_() && age > 40)
                    || age > 1200;
        });
    }
}
