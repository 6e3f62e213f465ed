// Stand-in for Minecraft's ServerPlayer: the server's player, which picks up items it walks over.
package net.minecraft.server.level;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) { super(level); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public void tick() {
        super.tick();
        for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82400_(1.0))) item.m_6123_(this);
    }
}
