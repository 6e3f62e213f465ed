// Stand-in for the game itself (host side): an integrated server with one player and, on the client dist, the
// client that joins it, ticked together as in single player.
package net.minecraftforge.fml.loading;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;

public final class Host {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.level;
    public final ServerPlayer player;
    /** The client, or null on the dedicated-server dist. */
    public final Minecraft mc;

    private Host(Dist dist) {
        player = spawn(new ServerPlayer(level), 0, 0, 0);
        server.m_6846_().m_11314_().add(player);
        mc = dist == Dist.CLIENT ? new Minecraft() : null;
        if (mc != null) mc.joinWorld(level, player);
    }

    /** Loads the mod on a fresh event bus and starts a world. */
    public static Host start(Dist dist) {
        MinecraftForge.EVENT_BUS.clear();
        ModLoader.load(dist);
        return new Host(dist);
    }

    public <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.m_7678_(x, y, z, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tick();
        if (mc != null) mc.tick();
    }

    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }
}
