// Stand-in for Minecraft's ClipContext: a ray segment and what it collides with.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE, ANY }

    public final Vec3 from, to;
    public final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }
}
