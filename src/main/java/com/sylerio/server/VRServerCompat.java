package com.sylerio.server;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Optional server-side knowledge of whether a player is a Vivecraft client. Without
 * Vivecraft loaded this always returns false.
 */
public final class VRServerCompat {

    /**
     * Null means not yet checked. Once false, it stays false for the rest of the run.
     */
    private static Boolean available;

    private VRServerCompat() {}

    public static boolean isVRPlayer(Player player) {
        if (available == null) {
            available = ModList.get().isLoaded("vivecraft");
        }
        if (!available) {
            return false;
        }
        // Vivecraft classes are reached only through the bridge. The catch covers linkage errors
        // as well as exceptions.
        try {
            return VivecraftServerBridge.isVRPlayer(player);
        } catch (Throwable t) {
            // Vivecraft API not usable: disable the lookup and fall back cleanly.
            available = false;
            LogUtils.getLogger()
                    .warn("VR Slicer: Vivecraft API not usable on the server", t);
            return false;
        }
    }
}
