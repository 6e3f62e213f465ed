// Stand-in for Minecraft's Camera: where the view is, and its left and up vectors.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private final Vec3 position;
    private final Vector3f left, up;

    /**
     * Fixed once built, unlike Minecraft's Camera, which setup re-aims each frame.
     */
    public Camera(Vec3 position, float yaw, float pitch) {
        this.position = position;
        float y = (float) Math.toRadians(-yaw), p = (float) Math.toRadians(pitch);
        Vector3f forward = new Vector3f((float) (Math.sin(y) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(y) * Math.cos(p)));
        this.left = new Vector3f(0, 1, 0).cross(forward).normalize();
        this.up = new Vector3f(forward).cross(left).normalize();
    }

    public Vec3 m_90583_() { return position; }
    public Vector3f m_252775_() { return left; }
    public Vector3f m_253028_() { return up; }
}
