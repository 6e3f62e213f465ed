// Stand-in for Minecraft's Mth math helpers: only the members the mod calls.
package net.minecraft.util;

public final class Mth {

    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    private Mth() {}

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }
}
