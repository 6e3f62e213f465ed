package com.sylerio.client.ragdoll;

/**
 * A ball-and-socket seam holding two {@link Body bodies} together at an anchor point. The anchor
 * is stored as weighted grid points in both bodies ({@link Body#weights}), so a joint keeps
 * working as the meshes behind it get hacked to pieces.
 */
final class Joint {

    /**
     * Both bodies are replaced by set() when a slice re-seats the joint; the anchor x, y, z never
     * changes.
     */
    Body a;
    Body b;
    final double x;
    final double y;
    final double z;
    private double[] wa;
    private double[] wb;
    private double sa;
    private double sb;

    Joint(Body a, Body b, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        set(a, b);
    }

    /**
     * Recomputes both weight sets and their squared sums, so call this whenever a or b is swapped
     * for another body.
     */
    void set(Body a, Body b) {
        this.a = a;
        this.b = b;
        this.wa = a.weights(x, y, z);
        this.wb = b.weights(x, y, z);
        this.sa = sumSquares(wa);
        this.sb = sumSquares(wb);
    }

    /** One iteration of position-based joint solving, inverse-mass weighted. */
    void solve() {
        double ax = 0, ay = 0, az = 0, bx = 0, by = 0, bz = 0;
        // Each body has 8 grid points, stored as 24 doubles in p (x, y, z per point).
        for (int i = 0; i < 8; i++) {
            ax += wa[i] * a.p[i * 3];
            ay += wa[i] * a.p[i * 3 + 1];
            az += wa[i] * a.p[i * 3 + 2];
            bx += wb[i] * b.p[i * 3];
            by += wb[i] * b.p[i * 3 + 1];
            bz += wb[i] * b.p[i * 3 + 2];
        }
        double dx = bx - ax, dy = by - ay, dz = bz - az;
        double wn = 1.0 / (a.invMass + b.invMass);
        // Dividing by the squared weight sum makes the weighted anchor move exactly invMass * wn
        // of the gap. With invMass 1 and 3, a closes 1/4 and b closes 3/4.
        double fa = a.invMass * wn / sa;
        double fb = b.invMass * wn / sb;
        for (int i = 0; i < 8; i++) {
            double s = wa[i] * fa;
            a.p[i * 3] += dx * s;
            a.p[i * 3 + 1] += dy * s;
            a.p[i * 3 + 2] += dz * s;
            double t = wb[i] * fb;
            b.p[i * 3] -= dx * t;
            b.p[i * 3 + 1] -= dy * t;
            b.p[i * 3 + 2] -= dz * t;
        }
    }

    private static double sumSquares(double[] w) {
        double s = 0;
        for (double v : w) {
            s += v * v;
        }
        // The floor keeps fa and fb finite when every weight is zero.
        return Math.max(s, 1e-6);
    }
}
