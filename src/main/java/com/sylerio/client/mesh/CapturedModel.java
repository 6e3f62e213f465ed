package com.sylerio.client.mesh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;

/**
 * The shapes an entity renders as, grouped into gameplay pieces: each piece is a merged group of
 * those shapes plus the model parts it came from, the joints between pieces, and which piece is
 * the head and which the torso.
 */
public final class CapturedModel {

	/** One gameplay piece: a merged group of shapes plus the model parts they were drawn by. */
	public static final class Part {
		public final Map<RenderType, Tris> mesh;
		/** The entity's model parts this piece was captured from. */
		public final List<ModelPart> modelParts;
		/** {@code {minX, minY, minZ, maxX, maxY, maxZ}} of the piece. */
		public final float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
				-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};

		Part(Map<RenderType, Tris> mesh, List<ModelPart> modelParts) {
			this.mesh = mesh;
			this.modelParts = modelParts;
			for (Tris t : mesh.values()) {
				// Each triangle has three vertices of 12 floats with the position first, so only
				// positions are scanned. With no triangles the box stays inverted.
				for (int i = 0; i < t.count * 3; i++) {
					for (int a = 0; a < 3; a++) {
						float v = t.data[i * Tris.STRIDE + a];
						box[a] = Math.min(box[a], v);
						box[a + 3] = Math.max(box[a + 3], v);
					}
				}
			}
		}

		/**
		 * Each extent is floored at 0.01 so flat pieces still compare. An empty piece's inverted
		 * box gives 0.01³ = 1e-6.
		 */
		public float volume() {
			return Math.max(box[3] - box[0], 0.01f) * Math.max(box[4] - box[1], 0.01f)
					* Math.max(box[5] - box[2], 0.01f);
		}

		public float centreY() {
			return (box[1] + box[4]) * 0.5f;
		}
	}

	/** Two joined pieces at point {@code (x, y, z)}. {@code a} and {@code b} index {@link #parts}. */
	public record JointSpec(int a, int b, float x, float y, float z) {}

	public final List<Part> parts = new ArrayList<>();
	public final List<JointSpec> joints = new ArrayList<>();
	/** Index of the head piece, or {@code -1} if none was chosen. */
	public int head = -1;
	/** Index of the torso piece, or {@code -1} if none was chosen. */
	public int torso = -1;

	public boolean isEmpty() {
		return parts.isEmpty();
	}

	/**
	 * The head is the piece reaching highest; the torso is the largest of the others. A model of a
	 * single piece only has a torso.
	 */
	void findHeadAndTorso() {
		// With no parts, head and torso both stay -1. With one part, only the torso is set.
		if (parts.size() == 1) {
			torso = 0;
			return;
		}
		for (int i = 0; i < parts.size(); i++) {
			// The 1e-3 margin keeps the earlier piece when two tops are nearly level.
			if (head < 0 || parts.get(i).box[4] > parts.get(head).box[4] + 1.0e-3) {
				head = i;
			}
		}
		for (int i = 0; i < parts.size(); i++) {
			// The head is excluded, so with two pieces the torso is always the other one.
			if (i != head && (torso < 0 || parts.get(i).volume() > parts.get(torso).volume())) {
				torso = i;
			}
		}
	}
}
