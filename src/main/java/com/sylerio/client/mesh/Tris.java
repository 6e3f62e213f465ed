package com.sylerio.client.mesh;

import java.util.Arrays;

/**
 * Growable float triangle soup. One vertex is {@link #STRIDE} floats in the order
 * x,y,z, u,v, nx,ny,nz, r,g,b,a; a triangle is three vertices.
 */
public final class Tris {
    public static final int STRIDE = 12;
    public static final int TRI = STRIDE * 3;

    /**
     * Starts at 8 triangles; data always holds comp.length * TRI floats.
     */
    public float[] data = new float[TRI * 8];
    /** Per-triangle component index, parallel to the vertex data. */
    public int[] comp = new int[8];
    public int count;

    public void add(float[] a, float[] b, float[] c, int component) {
        // Both arrays double together, keeping them parallel.
        if (count == comp.length) {
            comp = Arrays.copyOf(comp, count * 2);
            data = Arrays.copyOf(data, count * 2 * TRI);
        }
        int off = count * TRI;
        System.arraycopy(a, 0, data, off, STRIDE);
        System.arraycopy(b, 0, data, off + STRIDE, STRIDE);
        System.arraycopy(c, 0, data, off + STRIDE * 2, STRIDE);
        comp[count++] = component;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /** Fills {@code out} with vertex {@code v} of triangle {@code t}. */
    public void vertex(int t, int v, float[] out) {
        // t must be below count.
        System.arraycopy(data, t * TRI + v * STRIDE, out, 0, STRIDE);
    }
}
