package com.sylerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SliceToolsTest {

    @Test
    void randomSwingNormalIsUnitAndAcrossLookAndSwing() {
        Vec3[] looks = {new Vec3(0, 0, 1), new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, -1, 0),
                new Vec3(0.3, -0.8, 0.5).m_82541_(), new Vec3(0.001, 1, 0).m_82541_()};
        RandomSource random = RandomSource.m_216335_(42);
        for (Vec3 look : looks) {
            for (int i = 0; i < 50; i++) {
                Vec3[] swing = SliceTools.randomSwing(look, random);
                Vec3 normal = swing[0], dir = swing[1];
                String at = look + " " + normal + " " + dir;
                assertEquals(1.0, normal.m_82553_(), 1e-9, at);
                assertEquals(1.0, dir.m_82553_(), 1e-9, at);
                assertEquals(0.0, normal.m_82526_(look), 1e-9, at);
                assertEquals(0.0, normal.m_82526_(dir), 1e-9, at);
                // Looking level, the swing tilts at most 40 degrees off horizontal.
                if (look.f_82480_ == 0) assertTrue(Math.abs(dir.f_82480_) <= Math.sin(Math.toRadians(40)) + 1e-9, at);
            }
        }
    }
}
