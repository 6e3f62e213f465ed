// Stand-in for Minecraft's CompoundTag: a typed key-value map with the accessors the mod calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {

    private final Map<String, Object> values = new HashMap<>();

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    /** Missing keys and values of another type read as false, 0 or 0.0. */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Long l ? l : 0L;
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Double d ? d : 0.0;
    }

    public void m_128473_(String key) {
        values.remove(key);
    }
}
