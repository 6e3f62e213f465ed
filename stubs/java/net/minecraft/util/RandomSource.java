// Stand-in for Minecraft's RandomSource: a random number source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {

    private final Random random;

    protected RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() {
        return new RandomSource(new Random());
    }

    public static RandomSource create(long seed) {
        return new RandomSource(new Random(seed));
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public double m_188583_() {
        return random.nextGaussian();
    }
}
