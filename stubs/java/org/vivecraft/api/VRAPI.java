// Stand-in for Vivecraft's common API: whether a player is playing in VR.
package org.vivecraft.api;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.vivecraft.api.client.VRClientAPI;

public final class VRAPI {

    private static final VRAPI INSTANCE = new VRAPI();

    private VRAPI() {}

    public static VRAPI instance() {
        return INSTANCE;
    }

    /** True for the local player while its headset is active; no other player is known to be in VR here. */
    public boolean isVRPlayer(Player player) {
        // Checked first, so a server-only run never reaches the client's Minecraft.
        if (!VRClientAPI.instance().isVRActive()) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return false;
        return mc.f_91074_.m_20148_().equals(player.m_20148_());
    }
}
