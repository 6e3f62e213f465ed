// Stand-in for Forge's NetworkEvent.Context: who sent a message, and the receiving side's work queue.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) { this.handled = handled; }

        /** Runs the task on the receiving side's thread: the server's next tick, or the client's. */
        public void enqueueWork(Runnable task) {
            if (direction == NetworkDirection.PLAY_TO_SERVER) sender.m_20194_().execute(task);
            else Minecraft.m_91087_().execute(task);
        }
    }
}
