// Stand-in for Vivecraft's VRPose: head and hands of one tick, in one space (world or room).
package org.vivecraft.api.data;

import net.minecraft.world.InteractionHand;

public final class VRPose {

    private final VRBodyPartData head;
    private final VRBodyPartData mainHand;
    private final VRBodyPartData offHand;

    public VRPose(VRBodyPartData head, VRBodyPartData mainHand, VRBodyPartData offHand) {
        this.head = head;
        this.mainHand = mainHand;
        this.offHand = offHand;
    }

    public VRBodyPartData getHead() {
        return head;
    }

    public VRBodyPartData getMainHand() {
        return mainHand;
    }

    public VRBodyPartData getOffHand() {
        return offHand;
    }

    public VRBodyPartData getHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }
}
