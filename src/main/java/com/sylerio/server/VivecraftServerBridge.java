package com.sylerio.server;

import net.minecraft.world.entity.player.Player;

import org.vivecraft.api.VRAPI;

/**
 * The one place that touches the Vivecraft API, kept in its own class so it is only loaded
 * when Vivecraft is present.
 */
final class VivecraftServerBridge {

    private VivecraftServerBridge() {}

    /**
     * Called only after VRServerCompat sees vivecraft loaded. Any failure propagates to its catch.
     */
    static boolean isVRPlayer(Player player) {
        return VRAPI.instance().isVRPlayer(player);
    }
}
