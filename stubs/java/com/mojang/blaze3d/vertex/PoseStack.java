// Stand-in for Minecraft's PoseStack: a stack of position and normal matrices over JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        Pose top = stack.peek();
        stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() {
        if (stack.size() == 1) {
            throw new IllegalStateException("PoseStack pop without matching push");
        }
        stack.pop();
    }

    public Pose m_85850_() {
        return stack.peek();
    }

    public void m_252880_(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void mulPose(Quaternionf rotation) {
        Pose top = stack.peek();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** A uniform scale only flips the normals when negative; otherwise they scale by the inverse. */
    public void scale(float x, float y, float z) {
        Pose top = stack.peek();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) {
                top.normal.scale(-1);
            }
        } else {
            // Minecraft's PoseStack also multiplies these inverse scales by the inverse cube root
            // of their product, keeping the normal matrix free of overall scaling; this stub
            // leaves that factor out.
            top.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
