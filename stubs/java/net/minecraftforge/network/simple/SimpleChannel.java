// Stand-in for Forge's SimpleChannel: messages by id, carried between this process's server and client through
// their own encoder and decoder.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.LoggerFactory;

public class SimpleChannel {
    public record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                             Function<FriendlyByteBuf, M> decoder,
                             BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    public final ResourceLocation name;
    public final Map<Integer, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        messages.put(id, new Message<>(id, type, encoder, decoder, handler, direction));
    }

    /** From the local client to the server, as its player. */
    public <M> void sendToServer(M msg) {
        Minecraft mc = Minecraft.m_91087_();
        deliver(msg, NetworkDirection.PLAY_TO_SERVER, (ServerPlayer) mc.f_91074_.original);
    }

    /** From the server to the client that tracks the target entity (the one local client, if any). */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the one local client is reached, and only if its level holds the entity, unlike
        // Forge, which sends to every player tracking it.
        if (mc == null || mc.f_91073_ == null || mc.f_91073_.m_6815_(target.entity().m_19879_()) == null) return;
        deliver(msg, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, NetworkDirection direction, ServerPlayer sender) {
        Message<M> out = (Message<M>) messages.values().stream().filter(m -> m.type() == msg.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unregistered message " + msg.getClass()));
        if (out.direction().isPresent() && out.direction().get() != direction) {
            LoggerFactory.getLogger(SimpleChannel.class).warn("refused {} sent {}", msg.getClass().getSimpleName(), direction);
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(out.id());
        out.encoder().accept(msg, buf);
        Message<M> in = (Message<M>) messages.get(buf.m_130242_());
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the caller's thread, unlike Forge, whose handlers run on the
        // network thread once the packet arrives.
        in.handler().accept(in.decoder().apply(buf), () -> ctx);
    }
}
