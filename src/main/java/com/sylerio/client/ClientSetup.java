/*
 * Client-side bootstrap. init, called from the mod constructor on the client, registers GoreScreen
 * as this mod's config screen. A client tick listener on the Forge bus keeps one timestamp between
 * ticks and logs a warning with memory use and a ragdoll summary when two ticks are far apart.
 */
package com.sylerio.client;

import com.mojang.logging.LogUtils;
import com.sylerio.SyleRioMod;
import com.sylerio.client.ragdoll.RagdollManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SyleRioMod.MODID, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {}

    public static void init() {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new GoreScreen(parent)));
    }

    /** Freeze watchdog: logs a memory snapshot whenever the gap between ticks is too long. */
    private static long lastTick;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase counts, so each tick is timed once and not twice.
        if (event.phase != TickEvent.Phase.START) return;
        long now = System.nanoTime();
        long gapMs = (now - lastTick) / 1_000_000L;
        lastTick = now;
        // Only gaps between 500 ms and two minutes are reported. A 750 ms stall logs, while a
        // 3-minute gap is skipped as likely a pause rather than a freeze.
        if (gapMs > 500 && gapMs < 120_000) {
            Runtime rt = Runtime.getRuntime();
            // Shifting right by 20 turns bytes into whole megabytes, e.g. 536870912 >> 20 = 512.
            LogUtils.getLogger().warn(
                    "[SYLERIO] game froze for {} ms; memory used {} / {} MB; {}",
                    gapMs, (rt.totalMemory() - rt.freeMemory()) >> 20, rt.maxMemory() >> 20,
                    RagdollManager.debugSummary());
        }
    }
}
