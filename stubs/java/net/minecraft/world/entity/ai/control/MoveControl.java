// Stand-in for Minecraft's MoveControl: keeps the wanted position and speed.
package net.minecraft.world.entity.ai.control;

public class MoveControl {
    public double wantedX, wantedY, wantedZ, speedModifier;
    public boolean hasWanted;

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        hasWanted = true;
    }
}
