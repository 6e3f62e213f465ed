// Stand-in for Vivecraft's client API: the headset state the host sets each tick, and haptics it records.
package org.vivecraft.api.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRPose;

public final class VRClientAPI {

    /** One controller vibration asked for by the mod. */
    public record HapticPulse(VRBodyPart part, float seconds, float frequency, float amplitude, float delay) {}

    private static final VRClientAPI INSTANCE = new VRClientAPI();

    private volatile boolean active;
    private volatile VRPose worldPose;
    private volatile VRPose roomPose;
    private volatile float worldScale = 1f;
    private final List<HapticPulse> hapticPulses = new CopyOnWriteArrayList<>();

    private VRClientAPI() {}

    public static VRClientAPI instance() {
        return INSTANCE;
    }

    public boolean isVRActive() {
        return active;
    }

    /** Pose after this tick in world space, or null while VR is off or before a pose was set. */
    public VRPose getPostTickWorldPose() {
        return active ? worldPose : null;
    }

    /** Pose after this tick in room space, or null while VR is off or before a pose was set. */
    public VRPose getPostTickRoomPose() {
        return active ? roomPose : null;
    }

    public float getWorldScale() {
        return worldScale;
    }

    /** Recorded in hapticPulses() while VR is active; ignored otherwise. */
    public void triggerHapticPulse(VRBodyPart part, float seconds, float frequency, float amplitude, float delay) {
        if (active) hapticPulses.add(new HapticPulse(part, seconds, frequency, amplitude, delay));
    }

    /** Host side: the headset turns on or off. */
    public void setVRActive(boolean active) {
        this.active = active;
    }

    /** Host side: the poses a headset reports for this tick. */
    public void setPoses(VRPose world, VRPose room) {
        worldPose = world;
        roomPose = room;
    }

    /** Host side: world units per room metre. */
    public void setWorldScale(float scale) {
        worldScale = scale;
    }

    /** Host side: the pulses triggered so far, oldest first (the host may clear it). */
    public List<HapticPulse> hapticPulses() {
        return hapticPulses;
    }
}
