// Stand-in for Minecraft's ModelPart: a pivot (pixels), cubes and child parts. render pushes
// the pose, moves to the pivot, compiles the cubes (six quads each, through the 14-argument vertex call) and renders
// the children.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) { return children.get(name); }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                       float r, float g, float b, float a) {
        // No visible flag here, unlike Minecraft's, which skips hidden parts.
        if (cubes.isEmpty() && children.isEmpty()) return;
        poseStack.m_85836_();
        // Translation only; Minecraft's ModelPart also applies the part's rotations here.
        poseStack.m_252880_(x / 16.0F, y / 16.0F, z / 16.0F);
        compile(poseStack.m_85850_(), consumer, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.render(poseStack, consumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
    }

    private void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                         float r, float g, float b, float a) {
        for (Cube cube : cubes) cube.compile(pose.m_252922_(), pose.m_252943_(), consumer, light, overlay, r, g, b, a);
    }

    /** A box in pixels: min corner and size. */
    public record Cube(float x, float y, float z, float w, float h, float d) {
        private static final int[][] FACES = {
                {0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};
        private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
        /**
         * Each face spans the whole texture; Minecraft's cubes take face regions from their
         * texture offset.
         */
        private static final float[][] UV = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

        void compile(Matrix4f m, Matrix3f n, VertexConsumer consumer, int light, int overlay,
                     float r, float g, float b, float a) {
            for (int f = 0; f < 6; f++) {
                Vector3f normal = n.transform(new Vector3f(NORMALS[f])).normalize();
                for (int k = 0; k < 4; k++) {
                    int c = FACES[f][k];
                    Vector3f p = m.transformPosition(new Vector3f(
                            ((c & 1) == 0 ? x : x + w) / 16.0F, ((c & 2) == 0 ? y : y + h) / 16.0F,
                            ((c & 4) == 0 ? z : z + d) / 16.0F));
                    consumer.m_5954_(p.x, p.y, p.z, r, g, b, a, UV[k][0], UV[k][1], overlay, light,
                            normal.x, normal.y, normal.z);
                }
            }
        }
    }
}
