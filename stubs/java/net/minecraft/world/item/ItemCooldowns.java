// Stand-in for Minecraft's ItemCooldowns: items a player can't use for some ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public boolean m_41519_(Item item) { return remaining.getOrDefault(item, 0) > 0; }
    public void addCooldown(Item item, int ticks) { remaining.put(item, ticks); }
    public void tick() { remaining.replaceAll((i, t) -> t - 1); remaining.values().removeIf(t -> t <= 0); }
}
