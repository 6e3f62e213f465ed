/*
 * Mod entry point. Its constructor registers the client and common config specs, sets up
 * networking, and runs client-only setup when on the physical client. It can also start dev tools
 * whose class names are fixed strings, each switched on by its own system property.
 */
package com.sylerio;

import com.sylerio.client.ClientSetup;
import com.sylerio.config.SlicerConfig;
import com.sylerio.network.SlicerNetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(SyleRioMod.MODID)
public final class SyleRioMod {

    public static final String MODID = "sylerio";

    public SyleRioMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SlicerConfig.CLIENT_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SlicerConfig.COMMON_SPEC);
        SlicerNetwork.register();
        // The nested lambda means ClientSetup is only referenced, and so only loaded, on the
        // client distribution, never on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init());

        // Dev tools start only when a JVM system property is true, e.g. -Dsylerio.selftest=true.
        // They are looked up by name.
        if (Boolean.getBoolean("sylerio.selftest")) {
            startDevTool("com.sylerio.client.SelfTest");
        }
        if (Boolean.getBoolean("sylerio.playtest")) {
            startDevTool("com.sylerio.client.Playtest");
        }
    }

    private static void startDevTool(String className) {
        try {
            // The tool class must have a public static no-argument start method, since invoke is
            // called with a null receiver.
            Class.forName(className).getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            // A missing class or method, or a failing start, aborts mod construction rather than
            // being ignored.
            throw new IllegalStateException(e);
        }
    }
}
