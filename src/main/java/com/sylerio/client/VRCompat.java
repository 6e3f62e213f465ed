package com.sylerio.client;

import com.mojang.logging.LogUtils;
import com.sylerio.config.SlicerConfig;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/** Thin, exception-safe facade over the Vivecraft API. */
public final class VRCompat {

    private VRCompat() {}

    private static Boolean available;

    private static boolean available() {
        if (available == null) available = ModList.get().isLoaded("vivecraft");
        return available;
    }

    /** First API failure disables VR for the session instead of spamming. */
    private static void disable(Throwable t) {
        available = false;
        LogUtils.getLogger().warn("VR Slicer: Vivecraft API not usable, VR swings are off", t);
    }

    public static boolean isLocalVR() {
        if (!available()) return false;
        try {
            return VivecraftBridge.isLocalVR();
        } catch (Throwable t) {
            disable(t);
            return false;
        }
    }

    /** {origin, dir} for a controller, or null when unavailable. World space. */
    public static Vec3[] hand(InteractionHand hand) {
        if (!isLocalVR()) return null;
        try {
            return VivecraftBridge.hand(hand);
        } catch (Throwable t) {
            disable(t);
            return null;
        }
    }

    /** Same hand, room-space, or null. */
    public static Vec3[] roomHand(InteractionHand hand) {
        if (!isLocalVR()) return null;
        try {
            return VivecraftBridge.roomHand(hand);
        } catch (Throwable t) {
            disable(t);
            return null;
        }
    }

    /** {yaw, scale} mapping room-space to world-space, or null. */
    public static double[] roomToWorld() {
        if (!isLocalVR()) return null;
        try {
            return VivecraftBridge.roomToWorld();
        } catch (Throwable t) {
            disable(t);
            return null;
        }
    }

    /** Direction the player's head faces, or null. */
    public static Vec3 headDir() {
        if (!isLocalVR()) return null;
        try {
            return VivecraftBridge.headDir();
        } catch (Throwable t) {
            disable(t);
            return null;
        }
    }

    public static void haptic(InteractionHand hand, float seconds, float amplitude) {
        if (!isLocalVR() || !SlicerConfig.CLIENT.haptics.get()) return;
        try {
            VivecraftBridge.haptic(hand, seconds, amplitude);
        } catch (Throwable t) {
            disable(t);
        }
    }
}
