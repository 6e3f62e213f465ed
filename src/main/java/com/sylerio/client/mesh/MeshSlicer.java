/*
 * Splits a mesh, grouped by render type, into the parts on the positive and negative sides of the
 * plane n·x = d, and closes each cut with flat caps. slice walks every triangle and measures each
 * vertex's signed distance to the plane. Triangles wholly on one side are kept as they are, while
 * straddling ones are clipped into convex polygons and fanned back into Tris. Along the way it
 * collects the on-plane points of each component in one shared map. Only when both halves end up
 * non-empty does addCaps project each component's points into a 2D plane basis, take their convex
 * hull and emit flesh caps, optional bone discs and Cap records for both halves. Vertex colours
 * near the cut may be tinted toward the blood's spray colour.
 */
package com.sylerio.client.mesh;

import com.sylerio.client.gore.BloodType;
import com.sylerio.client.gore.FleshTextures;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;

/**
 * Clips a set of meshes (one per render type) against one plane, producing a
 * positive and a negative mesh. Straddling triangles are split along the plane;
 * the intersection points are grouped per component, and each group's convex
 * hull is closed with a capping fan on both halves.
 */
public final class MeshSlicer {
    /**
     * Tolerance used twice: signed distances below it snap to exactly zero so near-plane vertices
     * count as on the plane, and hull points closer than it on both axes merge.
     */
    private static final float EPS = 1e-5f;
    /** Scale from plane coordinates to cap UVs. */
    private static final float TEXELS = 0.5f;

    private MeshSlicer() {}

    /** A capping disc: centre, facing normal, and radius of a circle of equal area. */
    public record Cap(float x, float y, float z, float nx, float ny, float nz, float radius) {}

    /**
     * Output of slice; the two maps keep insertion order, and a render type only appears on a side
     * once a triangle or cap is added there.
     */
    public static final class Result {
        public final Map<RenderType, Tris> pos = new LinkedHashMap<>();
        public final Map<RenderType, Tris> neg = new LinkedHashMap<>();
        public final List<Cap> posCaps = new ArrayList<>();
        public final List<Cap> negCaps = new ArrayList<>();

        /**
         * Also true when the map has no entries at all, since allMatch on an empty stream is true.
         */
        public boolean posEmpty() {
            return pos.values().stream().allMatch(Tris::isEmpty);
        }

        public boolean negEmpty() {
            return neg.values().stream().allMatch(Tris::isEmpty);
        }
    }

    /**
     * Returns both halves and their caps; the plane is nx*x + ny*y + nz*z = d, and positive means
     * the side the normal points to.
     */
    public static Result slice(Map<RenderType, Tris> mesh, float nx, float ny, float nz, float d,
        BloodType blood, boolean bone) {
        Result r = new Result();
        // Maps each component index to a flat x,y,z list of every point found on the plane; points
        // shared by neighbouring triangles appear more than once and are merged later in
        // convexHull.
        Int2ObjectLinkedOpenHashMap<FloatArrayList> cutPoints = new Int2ObjectLinkedOpenHashMap<>();
        // Scratch vertices reused for every triangle; Tris.add copies their contents, so
        // overwriting them on the next triangle is harmless.
        float[][] v = {new float[Tris.STRIDE], new float[Tris.STRIDE], new float[Tris.STRIDE]};
        float[] dist = new float[3];

        // Some blood types tint the vertices near the cut toward their spray colour.
        boolean stain = blood.bony || blood == BloodType.BUG || blood == BloodType.SLIME
            || blood == BloodType.PLANT || blood == BloodType.ENDER;
        float peak = Math.max(blood.sprayR, Math.max(blood.sprayG, blood.sprayB));
        // Scales the spray colour so its strongest channel is 1, e.g. spray (0.6, 0.3, 0.0) gives
        // tint (1, 0.5, 0).
        float tr = blood.sprayR / peak, tg = blood.sprayG / peak, tb = blood.sprayB / peak;

        for (Map.Entry<RenderType, Tris> e : mesh.entrySet()) {
            Tris src = e.getValue();
            // Output Tris are fetched lazily so a render type gets an entry on a side only if some
            // triangle lands there.
            Tris pos = null;
            Tris neg = null;
            for (int t = 0; t < src.count; t++) {
                int comp = src.comp[t];
                boolean anyPos = false;
                boolean anyNeg = false;
                for (int k = 0; k < 3; k++) {
                    src.vertex(t, k, v[k]);
                    float s = nx * v[k][0] + ny * v[k][1] + nz * v[k][2] - d;
                    if (Math.abs(s) < EPS) s = 0.0f;
                    dist[k] = s;
                    if (stain) stain(v[k], s, tr, tg, tb);
                    anyPos |= s > 0.0f;
                    anyNeg |= s < 0.0f;
                }
                // A vertex exactly on the plane (distance 0) goes into both halves' polygons, so
                // the clipped pieces share it.
                if (anyPos && anyNeg) {
                    List<float[]> p = new ArrayList<>(4);
                    List<float[]> q = new ArrayList<>(4);
                    for (int i = 0; i < 3; i++) {
                        int j = (i + 1) % 3;
                        float di = dist[i];
                        float dj = dist[j];
                        if (di >= 0.0f) p.add(v[i].clone());
                        if (di <= 0.0f) q.add(v[i].clone());
                        if (di == 0.0f) addPoint(cutPoints, comp, v[i]);
                        if ((di > 0.0f && dj < 0.0f) || (di < 0.0f && dj > 0.0f)) {
                            // t is the plane crossing along the edge, e.g. di = 0.3, dj = -0.1
                            // gives t = 0.75.
                            // Built from the unstained source vertices, so the point is stained once.
                            float[] a = new float[Tris.STRIDE], b = new float[Tris.STRIDE];
                            src.vertex(t, i, a);
                            src.vertex(t, j, b);
                            float[] x = lerpVertex(a, b, di / (di - dj));
                            if (stain) stain(x, 0.0f, tr, tg, tb);
                            p.add(x);
                            q.add(x);
                            addPoint(cutPoints, comp, x);
                        }
                    }
                    // Trace for distances 0.3, -0.1, 0.2: p becomes v0, x01, x12, v2 (two fan
                    // triangles) and q becomes x01, v1, x12 (one triangle); with one vertex on the
                    // plane each side gets exactly three vertices.
                    if (p.size() >= 3) {
                        if (pos == null) pos = r.pos.computeIfAbsent(e.getKey(), k -> new Tris());
                        for (int i = 1; i + 1 < p.size(); i++) pos.add(p.get(0), p.get(i), p.get(i + 1), comp);
                    }
                    if (q.size() >= 3) {
                        if (neg == null) neg = r.neg.computeIfAbsent(e.getKey(), k -> new Tris());
                        for (int i = 1; i + 1 < q.size(); i++) neg.add(q.get(0), q.get(i), q.get(i + 1), comp);
                    }
                } else {
                    boolean toPos;
                    if (anyPos) {
                        toPos = true;
                    } else if (anyNeg) {
                        toPos = false;
                    } else {
                        // Triangle lies in the plane: sort it by which way its face normal
                        // points. A degenerate triangle sorts by its vertex normal.
                        toPos = faceNormalDot(v, nx, ny, nz) < 0.0f;
                    }
                    if (toPos) {
                        if (pos == null) pos = r.pos.computeIfAbsent(e.getKey(), k -> new Tris());
                        pos.add(v[0], v[1], v[2], comp);
                    } else {
                        if (neg == null) neg = r.neg.computeIfAbsent(e.getKey(), k -> new Tris());
                        neg.add(v[0], v[1], v[2], comp);
                    }
                    // Touching vertices of unsplit triangles also feed the cap outline, so a cut
                    // that passes exactly through vertices still gets caps.
                    for (int k = 0; k < 3; k++) if (dist[k] == 0.0f) addPoint(cutPoints, comp, v[k]);
                }
            }
        }
        // Caps are only added when the plane actually separates the mesh.
        if (r.posEmpty() || r.negEmpty()) return r;

        addCaps(r, cutPoints, nx, ny, nz, d, blood, bone);
        return r;
    }

    private static void addCaps(Result r, Int2ObjectLinkedOpenHashMap<FloatArrayList> cutPoints,
        float nx, float ny, float nz, float d, BloodType blood, boolean bone) {
        // Builds an in-plane basis from whichever of the X or Y axes is not nearly parallel to the
        // normal; since t2 = n × t1, t1 × t2 = n, so counter-clockwise in (t1, t2) is
        // counter-clockwise about +n.
        float[] t1 = Math.abs(nx) < 0.9f ? cross(nx, ny, nz, 1.0f, 0.0f, 0.0f) : cross(nx, ny, nz, 0.0f, 1.0f, 0.0f);
        normalize(t1);
        float[] t2 = cross(nx, ny, nz, t1[0], t1[1], t1[2]);
        normalize(t2);
        RenderType flesh = FleshTextures.renderType(blood);
        RenderType boneType = FleshTextures.renderType(BloodType.BONE);
        List<float[]> done = new ArrayList<>();

        for (Int2ObjectMap.Entry<FloatArrayList> entry : cutPoints.int2ObjectEntrySet()) {
            int comp = entry.getIntKey();
            FloatArrayList pts = entry.getValue();
            // Each on-plane point takes three floats; a component with fewer than three points
            // cannot enclose an area.
            int n = pts.size() / 3;
            if (n < 3) continue;
            float[][] p2 = new float[n][2];
            for (int i = 0; i < n; i++) {
                float x = pts.getFloat(i * 3);
                float y = pts.getFloat(i * 3 + 1);
                float z = pts.getFloat(i * 3 + 2);
                // Projection onto t1 and t2 drops the normal component, which is the same for all
                // points on the plane.
                p2[i][0] = x * t1[0] + y * t1[1] + z * t1[2];
                p2[i][1] = x * t2[0] + y * t2[1] + z * t2[2];
            }
            float[][] hull = convexHull(p2);
            // All-collinear points leave a two-point hull, which is skipped here.
            if (hull.length < 3) continue;

            // Shoelace area and centroid; e.g. the square (0,0),(1,0),(1,1),(0,1) gives cross
            // terms 0, 1, 1, 0, so a = 1 and cu = cv = 3 / 6 = 0.5.
            float a = 0.0f;
            float cu = 0.0f;
            float cv = 0.0f;
            for (int i = 0; i < hull.length; i++) {
                float[] pa = hull[i];
                float[] pb = hull[(i + 1) % hull.length];
                float crossValue = pa[0] * pb[1] - pb[0] * pa[1];
                a += crossValue;
                cu += (pa[0] + pb[0]) * crossValue;
                cv += (pa[1] + pb[1]) * crossValue;
            }
            a *= 0.5f;
            if (Math.abs(a) < 2e-5f) continue;
            cu /= 6.0f * a;
            cv /= 6.0f * a;
            // The hull is counter-clockwise so the signed area is already positive; abs keeps the
            // later comparisons on magnitudes.
            a = Math.abs(a);

            // Skip a loop that repeats one already capped: same centroid and an
            // area within 5%.
            boolean duplicate = false;
            for (float[] other : done) {
                if (Math.abs(other[0] - cu) < 0.004f && Math.abs(other[1] - cv) < 0.004f
                    && Math.abs(other[2] - a) < a * 0.05f) {
                    duplicate = true;
                    break;
                }
            }
            if (duplicate) continue;
            done.add(new float[] {cu, cv, a});

            Tris posFlesh = r.pos.computeIfAbsent(flesh, k -> new Tris());
            Tris negFlesh = r.neg.computeIfAbsent(flesh, k -> new Tris());
            // The positive half's open face looks toward -n, so its cap uses side -1; the negative
            // half's cap faces +n.
            fan(posFlesh, hull, t1, t2, nx, ny, nz, d, -1.0f, 0.0f, comp);
            fan(negFlesh, hull, t1, t2, nx, ny, nz, d, 1.0f, 0.0f, comp);

            // An opening wide enough around its centroid gets a bone disc in the middle.
            float inner = Float.MAX_VALUE;
            for (int i = 0; i < hull.length; i++) {
                // inner is the distance from the centroid to the nearest hull edge line, i.e. how
                // big a circle fits around it.
                inner = Math.min(inner, edgeDistance(hull[i], hull[(i + 1) % hull.length], cu, cv));
            }
            if (bone && inner > 0.06f) {
                // Radius is 38% of that clearance, capped at 0.14: inner 0.2 gives 0.076, inner
                // 0.5 would give 0.19 and is capped.
                float r2 = Math.min(inner * 0.38f, 0.14f);
                float[][] disc = new float[8][];
                for (int i = 0; i < 8; i++) {
                    // An octagon with increasing angles, so it winds counter-clockwise like the
                    // hull and fan orients it the same way; the π/8 offset turns a flat side
                    // toward each basis axis.
                    double ang = 2.0 * Math.PI * i / 8 + Math.PI / 8;
                    disc[i] = new float[] {cu + (float) Math.cos(ang) * r2, cv + (float) Math.sin(ang) * r2};
                }
                Tris posBone = r.pos.computeIfAbsent(boneType, k -> new Tris());
                Tris negBone = r.neg.computeIfAbsent(boneType, k -> new Tris());
                // Lifted slightly off the flesh cap so the two don't z-fight.
                fan(posBone, disc, t1, t2, nx, ny, nz, d, -1.0f, 0.002f, comp);
                fan(negBone, disc, t1, t2, nx, ny, nz, d, 1.0f, 0.002f, comp);
            }

            // Rebuilds the 3D centroid from plane coordinates; n*d is the plane point nearest the
            // origin when n has unit length.
            float cx = t1[0] * cu + t2[0] * cv + nx * d;
            float cy = t1[1] * cu + t2[1] * cv + ny * d;
            float cz = t1[2] * cu + t2[2] * cv + nz * d;
            // Radius of the circle with the loop's area, e.g. area 1 gives about 0.564.
            float radius = (float) Math.sqrt(a / Math.PI);
            r.posCaps.add(new Cap(cx, cy, cz, -nx, -ny, -nz, radius));
            r.negCaps.add(new Cap(cx, cy, cz, nx, ny, nz, radius));
        }
    }

    /** Fan-triangulates a convex 2D loop onto the plane (offset by lift along normal * side). */
    private static void fan(Tris out, float[][] poly, float[] t1, float[] t2, float nx, float ny, float nz,
        float d, float side, float lift, int comp) {
        float[][] verts = new float[poly.length][];
        // For the positive side (side -1) the offset moves the fan toward -n, off the positive
        // half, so lift always pushes toward the viewer of that cap.
        float off = d + side * lift;
        for (int i = 0; i < poly.length; i++) {
            float u = poly[i][0];
            float w = poly[i][1];
            float[] vert = new float[Tris.STRIDE];
            vert[0] = t1[0] * u + t2[0] * w + nx * off;
            vert[1] = t1[1] * u + t2[1] * w + ny * off;
            vert[2] = t1[2] * u + t2[2] * w + nz * off;
            // UVs come straight from plane coordinates, so the cap texture is continuous across
            // both halves and all components.
            vert[3] = u * TEXELS;
            vert[4] = w * TEXELS;
            vert[5] = side * nx;
            vert[6] = side * ny;
            vert[7] = side * nz;
            // Cap vertices carry a white, opaque colour (r, g, b, a).
            vert[8] = vert[9] = vert[10] = vert[11] = 1.0f;
            verts[i] = vert;
        }
        // The loop winds counter-clockwise about +n, so a cap facing -n takes it reversed.
        for (int i = 1; i + 1 < verts.length; i++) out.add(verts[0], verts[side < 0.0f ? i + 1 : i], verts[side < 0.0f ? i : i + 1], comp);
    }

    private static void stain(float[] vert, float dist, float tr, float tg, float tb) {
        // f falls linearly from 1 on the plane to 0 at a distance of 0.2.
        float f = 1.0f - Math.abs(dist) / 0.2f;
        if (f <= 0.0f) return;            // too far from the cut: colours untouched
        f = f * f * 0.8f;                 // strongest at the cut, fading quadratically
        // At the cut f = 0.8, so a channel with tint 1 is scaled by 0.8 and one with tint 0 by
        // 0.2; at distance 0.1, f = 0.2 and those factors become 0.95 and 0.8.
        vert[8] *= 1.0f + (tr * 0.75f - 1.0f) * f;
        vert[9] *= 1.0f + (tg * 0.75f - 1.0f) * f;
        vert[10] *= 1.0f + (tb * 0.75f - 1.0f) * f;
    }

    private static float[][] convexHull(float[][] pts) {
        // Sorting a copy leaves the caller's array order untouched.
        float[][] p = pts.clone();
        Arrays.sort(p, (a, b) -> a[0] != b[0] ? Float.compare(a[0], b[0]) : Float.compare(a[1], b[1]));
        List<float[]> unique = new ArrayList<>(p.length);
        for (float[] q : p) {
            if (unique.isEmpty()) {
                unique.add(q);
            } else {
                float[] last = unique.get(unique.size() - 1);
                // Only neighbours in sorted order are compared, which is enough to merge the
                // repeated on-plane points the slicer collects.
                if (Math.abs(last[0] - q[0]) > EPS || Math.abs(last[1] - q[1]) > EPS) unique.add(q);
            }
        }
        int n = unique.size();
        if (n < 3) return new float[0][];
        // Monotone chain: the lower chain then the upper chain, popping any point that does not
        // make a strict left turn, so the result is counter-clockwise with collinear points
        // removed.
        float[][] hull = new float[2 * n][];
        int k = 0;
        for (int i = 0; i < n; i++) {
            while (k >= 2 && crossZ(hull[k - 2], hull[k - 1], unique.get(i)) <= 1e-9f) k--;
            hull[k++] = unique.get(i);
        }
        // The upper chain may not pop below this index, which protects the finished lower chain.
        int lower = k + 1;
        for (int i = n - 2; i >= 0; i--) {
            while (k >= lower && crossZ(hull[k - 2], hull[k - 1], unique.get(i)) <= 1e-9f) k--;
            hull[k++] = unique.get(i);
        }
        // The final point repeats the first one, so it is dropped.
        return Arrays.copyOf(hull, Math.max(k - 1, 0));
    }

    private static float crossZ(float[] o, float[] a, float[] b) {
        // Positive when o, a, b turn counter-clockwise, zero when collinear.
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }

    /** Distance from (x, y) to the infinite line through AB. */
    private static float edgeDistance(float[] a, float[] b, float x, float y) {
        float ex = b[0] - a[0];
        float ey = b[1] - a[1];
        float len = (float) Math.sqrt(ex * ex + ey * ey);
        if (len < 1e-6f) return Float.MAX_VALUE; // degenerate edge: never the minimum
        // The 2D cross product of the edge with the point's offset is twice the triangle area, so
        // dividing by the edge length gives the height.
        return Math.abs(ex * (y - a[1]) - ey * (x - a[0])) / len;
    }

    private static void addPoint(Int2ObjectLinkedOpenHashMap<FloatArrayList> map, int comp, float[] v) {
        FloatArrayList list = map.get(comp);
        // Creates the list on first use for a component; the linked map keeps components in
        // first-seen order, which sets cap order.
        if (list == null) map.put(comp, list = new FloatArrayList());
        list.add(v[0]);
        list.add(v[1]);
        list.add(v[2]);
    }

    /** Dot of the plane normal with the triangle's face normal, oriented by its first vertex normal. */
    private static float faceNormalDot(float[][] v, float nx, float ny, float nz) {
        float ax = v[1][0] - v[0][0], ay = v[1][1] - v[0][1], az = v[1][2] - v[0][2];
        float bx = v[2][0] - v[0][0], by = v[2][1] - v[0][1], bz = v[2][2] - v[0][2];
        float[] c = cross(ax, ay, az, bx, by, bz);
        // Squared length of the cross product; the threshold treats a near-zero-area triangle as
        // degenerate.
        if (c[0] * c[0] + c[1] * c[1] + c[2] * c[2] < 1e-12f) {
            // Zero-area sliver: fall back on the vertex normal.
            return v[0][5] * nx + v[0][6] * ny + v[0][7] * nz;
        }
        // Flip the face normal to agree with the vertex normal.
        float sign = (c[0] * v[0][5] + c[1] * v[0][6] + c[2] * v[0][7]) < 0.0f ? -1.0f : 1.0f;
        return sign * (c[0] * nx + c[1] * ny + c[2] * nz);
    }

    /** Interpolates every vertex field, then renormalizes the normal. */
    private static float[] lerpVertex(float[] a, float[] b, float t) {
        float[] out = new float[Tris.STRIDE];
        for (int i = 0; i < Tris.STRIDE; i++) {
            // UVs and colours are interpolated along with position, so a split edge blends its
            // endpoints' attributes.
            out[i] = a[i] + (b[i] - a[i]) * t;
        }
        float len = (float) Math.sqrt(out[5] * out[5] + out[6] * out[6] + out[7] * out[7]);
        // A near-zero interpolated normal, as between opposite normals, is left unscaled rather
        // than divided by almost nothing.
        if (len > 1e-6f) {
            out[5] /= len;
            out[6] /= len;
            out[7] /= len;
        }
        return out;
    }

    private static float[] cross(float ax, float ay, float az, float bx, float by, float bz) {
        return new float[] {ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx};
    }

    private static void normalize(float[] v) {
        float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        // A near-zero vector is left as it is instead of being divided by almost zero.
        if (len > 1e-9f) {
            v[0] /= len;
            v[1] /= len;
            v[2] /= len;
        }
    }
}
