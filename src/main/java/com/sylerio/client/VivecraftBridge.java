package com.sylerio.client;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

/**
 * Thin wrapper around the Vivecraft client API.
 */
final class VivecraftBridge {

    private VivecraftBridge() {}

    static boolean isLocalVR() { return VRClientAPI.instance().isVRActive(); }

    /** Hand pose in world space as [pos, dir], or null. */
    static Vec3[] hand(InteractionHand hand) {
        VRPose pose = VRClientAPI.instance().getPostTickWorldPose();
        if (pose == null) return null;
        VRBodyPartData part = pose.getHand(hand);
        // A new array per call: index 0 is the position, index 1 the direction.
        return part == null ? null : new Vec3[]{ part.getPos(), part.getDir() };
    }

    /** Hand pose in room space as [pos, dir], or null. */
    static Vec3[] roomHand(InteractionHand hand) {
        VRPose pose = VRClientAPI.instance().getPostTickRoomPose();
        if (pose == null) return null;
        VRBodyPartData part = pose.getHand(hand);
        return part == null ? null : new Vec3[]{ part.getPos(), part.getDir() };
    }

    /** roomToWorld as {yaw, scale}, or null when the poses or a usable direction are missing. */
    static double[] roomToWorld() {
        VRPose world = VRClientAPI.instance().getPostTickWorldPose();
        VRPose room = VRClientAPI.instance().getPostTickRoomPose();
        if (world == null || room == null) return null;
        // The head is tried first. The main hand is the fallback when the head direction is too
        // short to give an angle.
        double[] yaw = yawDifference(world.getHead(), room.getHead());
        if (yaw == null) yaw = yawDifference(world.getMainHand(), room.getMainHand());
        if (yaw == null) return null;
        // Only the single yaw value from yawDifference is kept; the scale is read from the API on
        // each call.
        return new double[]{ yaw[0], VRClientAPI.instance().getWorldScale() };
    }

    /** Horizontal angle from room space to world: applying this yaw to a room-space vector points it along world. */
    private static double[] yawDifference(VRBodyPartData world, VRBodyPartData room) {
        if (world == null || room == null) return null;
        Vec3 w = world.getDir();
        Vec3 r = room.getDir();
        // Directions whose measure falls below 0.01 give an unstable atan2 and are rejected.
        if (w.m_165925_() < 0.01 || r.m_165925_() < 0.01) return null;
        // atan2(x, z) is each direction's yaw. The difference is not wrapped, so it can lie
        // anywhere in (-2π, 2π). For example, 3.0 minus -3.0 gives 6.0, the same turn as about
        // -0.28.
        return new double[]{ Math.atan2(w.f_82479_, w.f_82481_) - Math.atan2(r.f_82479_, r.f_82481_) };
    }

    /** Head view direction in world space, or null. */
    static Vec3 headDir() {
        VRPose pose = VRClientAPI.instance().getPostTickWorldPose();
        if (pose == null) return null;
        VRBodyPartData head = pose.getHead();
        return head == null ? null : head.getDir();
    }

    static void haptic(InteractionHand hand, float seconds, float strength) {
        VRClientAPI.instance().triggerHapticPulse(VRBodyPart.fromInteractionHand(hand), seconds, 160f, strength, 0f);
    }
}
