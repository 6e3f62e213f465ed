// Stand-in for Minecraft's MinecraftServer: one level, its players, and the tick that posts Forge's tick events.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    public final ServerLevel level = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public int m_129921_() { return tickCount; }
    public PlayerList m_6846_() { return playerList; }

    /** Work handed to the server thread; it runs during the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        level.tick();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
