// Stand-in for Vivecraft's VRBodyPart: the tracked parts the mod uses.
package org.vivecraft.api.data;

import net.minecraft.world.InteractionHand;

public enum VRBodyPart {
    HEAD, MAIN_HAND, OFF_HAND;

    public static VRBodyPart fromInteractionHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? MAIN_HAND : OFF_HAND;
    }
}
