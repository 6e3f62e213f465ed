// Stand-in for Forge's InputEvent: the attack or use key fired for a hand (cancel: the game does nothing).
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean attack;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(boolean attack, InteractionHand hand) {
            this.attack = attack;
            this.hand = hand;
        }

        public boolean isAttack() { return attack; }
        public InteractionHand getHand() { return hand; }
        public boolean shouldSwingHand() { return swingHand; }
        public void setSwingHand(boolean swingHand) { this.swingHand = swingHand; }
    }
}
