package com.sylerio.client.mesh;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * Captures an entity's model by rendering it into this buffer source and recording the vertices
 * it writes, together with the model part each primitive was drawn by.
 *
 * <p>Parts are recorded with their pivot, rotation and parent (from the {@link #pushPart}/
 * {@link #popPart} stack). The parts are then merged into gameplay pieces and the pieces are
 * joined along the part hierarchy, or by proximity where no hierarchy links them.
 */
public final class MeshCapture implements MultiBufferSource {

	private static final Logger LOGGER = LogUtils.getLogger();

	/** Sink for render types that are not captured. */
	private static final VertexConsumer IGNORE = new Ignore();

	/**
	 * This is never reset here, so component ids from toMesh keep growing and stay distinct across
	 * captures.
	 */
	private static int nextComponent;

	/** The capture in progress, or {@code null}. */
	public static MeshCapture active;

	/** One captured quad or triangle, with the part that drew it ({@code -1} for none). */
	private record RawPrim(RenderType type, int part, float[] v, int count) {}

	/** A part as it is drawn, for rebuilding the hierarchy when pieces are merged. */
	private record PartInfo(Vector3f pivot, Matrix3f rot, int parent) {}

	private final Map<RenderType, Collector> collectors = new HashMap<>();
	private final List<RawPrim> prims = new ArrayList<>();
	private final List<PartInfo> parts = new ArrayList<>();
	private final List<ModelPart> partObjects = new ArrayList<>();
	private final IdentityHashMap<ModelPart, Integer> partIds = new IdentityHashMap<>();
	private final ArrayDeque<ModelPart> stack = new ArrayDeque<>();
	private int current = -1;

	private MeshCapture() {}

	/** Capture an entity's model into gameplay pieces, or an empty {@link CapturedModel}. */
	public static CapturedModel capture(LivingEntity entity) {
		Minecraft mc = Minecraft.m_91087_();
		EntityRenderer<? super LivingEntity> renderer = mc.m_91290_().m_114382_(entity);
		MeshCapture capture = new MeshCapture();

		// Render as if alive, then restore the entity's death time.
		int deathTime = entity.f_20919_;
		entity.f_20919_ = 0;
		// The previous capture is restored in finally, so a capture started during another one
		// hands the hooks back afterwards.
		MeshCapture previous = active;
		active = capture;
		try {
			PoseStack poseStack = new PoseStack();
			Vec3 offset = renderer.m_7860_(entity, 1.0f);
			poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
			renderer.m_7392_(entity, entity.m_146908_(), 1.0f, poseStack, capture, 0xF000F0);
		} catch (Throwable t) {
			LOGGER.warn("VR Slicer: couldn't capture the model of {}", entity, t);
		} finally {
			active = previous;
			entity.f_20919_ = deathTime;
		}
		try {
			return capture.build();
		} catch (RuntimeException e) {
			LOGGER.warn("VR Slicer: couldn't build pieces for {}", entity, e);
			return new CapturedModel();
		}
	}

	// --- Hooks called while this capture is active -------------------------------------------

	public void pushPart(ModelPart part) {
		stack.push(part);
	}

	/**
	 * Parts pushed above this one are dropped with it. A part that is not on the stack empties it.
	 */
	public void popPart(ModelPart part) {
		// Unwind the stack down to and including this part.
		while (!stack.isEmpty()) {
			if (stack.pop() == part) {
				return;
			}
		}
	}

	/**
	 * An id is assigned on a part's first draw only, and later draws reuse that first pivot and
	 * rotation. An id is always larger than its parent's, since the parent already had one.
	 */
	public void beginCubes(ModelPart part, PoseStack.Pose pose) {
		Integer id = partIds.get(part);
		if (id == null) {
			int parent = -1;
			// Iteration starts at the most recently pushed part, so the nearest ancestor that has
			// drawn cubes becomes the parent. Ancestors without cubes are skipped.
			for (ModelPart ancestor : stack) {
				if (ancestor == part) {
					continue;
				}
				Integer pid = partIds.get(ancestor);
				if (pid != null) {
					parent = pid;
					break;
				}
			}
			// Pivot and rotation from the pose matrix, with the scale removed from the rotation.
			Matrix4f m = pose.m_252922_();
			Vector3f pivot = m.transformPosition(new Vector3f());
			Matrix3f rot = new Matrix3f();
			m.get3x3(rot);
			normalizeColumns(rot);
			id = parts.size();
			parts.add(new PartInfo(pivot, rot, parent));
			partObjects.add(part);
			partIds.put(part, id);
		}
		current = id;
	}

	public void endCubes() {
		current = -1;
	}

	// --- MultiBufferSource ------------------------------------------------------------------

	@Override
	public VertexConsumer m_6299_(RenderType type) {
		// Only quads and triangles in the entity vertex format are captured.
		if (type.m_110508_() != DefaultVertexFormat.f_85812_) {
			return IGNORE;
		}
		VertexFormat.Mode mode = type.m_173186_();
		if (mode != VertexFormat.Mode.QUADS && mode != VertexFormat.Mode.TRIANGLES) {
			return IGNORE;
		}
		// There is one collector per render type, reused for every later request of that type.
		// Quads group four vertices and triangles three.
		return collectors.computeIfAbsent(type, t -> new Collector(t, mode == VertexFormat.Mode.QUADS ? 4 : 3));
	}

	// --- Building the result ---------------------------------------------------------------

	private CapturedModel build() {
		CapturedModel out = new CapturedModel();
		if (prims.isEmpty()) {
			return out;
		}
		int np = parts.size();

		// Extents of the primitives emitted directly by a part.
		float[][] box = new float[np][];
		// A part that kept no primitive keeps a null box and never becomes a piece.
		for (RawPrim p : prims) {
			if (p.part >= 0) {
				box[p.part] = expand(box[p.part], p.v, p.count);
			}
		}

		// Merge parts into components (group = component).
		int[] rep = new int[np];
		for (int i = 0; i < np; i++) {
			rep[i] = i;
		}
		// A part only merges into an earlier group root, and roots stay roots. So each rep entry
		// points one step to a lower index, and find always ends.
		for (int g = 0; g < np; g++) {
			if (box[g] == null) {
				continue;
			}
			// Merge into the best-scoring earlier group; ties keep the earliest one.
			int best = -1;
			// A score must exceed 0 to merge, and 0 is what mergeScore returns for parts that stay
			// apart.
			float bestScore = 0;
			for (int h = 0; h < g; h++) {
				if (rep[h] != h || box[h] == null) {
					continue;
				}
				float score = mergeScore(g, h, box, rep);
				if (score > bestScore) {
					bestScore = score;
					best = h;
				}
			}
			if (best >= 0) {
				rep[g] = best;
				// The root's box grows to cover the whole group, so later parts are scored against
				// the group's extent. box[g] stays g's own.
				box[best] = union(box[best], box[g]);
			}
		}

		// One gameplay piece per remaining component. Primitives drawn outside any part go to
		// the component nearest to them.
		List<Integer> reps = new ArrayList<>();
		for (int i = 0; i < np; i++) {
			if (rep[i] == i && box[i] != null) {
				reps.add(i);
			}
		}
		Map<Integer, List<RawPrim>> byGroup = new LinkedHashMap<>();
		Map<Integer, Vector3f> pivots = new HashMap<>();
		// This happens only when every primitive was drawn outside any part. Then no joints are
		// built, and the single piece lists no model parts.
		if (reps.isEmpty()) {
			// A model without parts is a single piece.
			byGroup.put(0, new ArrayList<>(prims));
		} else {
			for (int r : reps) {
				byGroup.put(r, new ArrayList<>());
				pivots.put(r, parts.get(r).pivot);
			}
			for (RawPrim p : prims) {
				int g = p.part >= 0 && box[p.part] != null ? find(rep, p.part) : nearestGroup(p, reps, box);
				byGroup.get(g).add(p);
			}
		}
		Map<Integer, Integer> index = new HashMap<>();
		// byGroup keeps insertion order, so pieces come out in ascending root index, and index
		// maps each root to its piece.
		for (Map.Entry<Integer, List<RawPrim>> e : byGroup.entrySet()) {
			if (e.getValue().isEmpty()) {
				continue;
			}
			index.put(e.getKey(), out.parts.size());
			List<ModelPart> members = new ArrayList<>();
			for (int i = 0; i < np; i++) {
				if (!reps.isEmpty() && box[i] != null && find(rep, i) == e.getKey()) {
					members.add(partObjects.get(i));
				}
			}
			out.parts.add(new CapturedModel.Part(toMesh(e.getValue()), members));
		}

		// Join the pieces.
		if (!reps.isEmpty()) {
			buildJoints(out, reps, rep, box, index);
		}

		out.findHeadAndTorso();
		return out;
	}

	/**
	 * Merge score for two parts (higher = stronger), or 0 when they must stay separate.
	 *
	 * <p>Parts sharing pivot and rotation merge when their boxes overlap enough, or when the
	 * smaller one touches the other. A small part touching the group of its parent merges with it.
	 */
	private float mergeScore(int g, int h, float[][] box, int[] rep) {
		PartInfo pg = parts.get(g);
		PartInfo ph = parts.get(h);
		float vg = volume(box[g]);
		float vh = volume(box[h]);
		// For small, the smaller box must be under a quarter of the larger one's volume, and the
		// two must be within 0.05 of each other on every axis.
		boolean small = Math.min(vg, vh) < 0.25f * Math.max(vg, vh) && touching(box[g], box[h], 0.05f);
		float iou = iou(box[g], box[h]);
		// Same pivot and (nearly) the same rotation.
		boolean samePivot = pg.pivot.distance(ph.pivot) < 0.01f && rotDiff(pg.rot, ph.rot) < 0.05f;
		// Same-pivot scores lie in [1, 2] and child-to-parent scores in [0.5, 1.5], so at equal
		// overlap the same-pivot group wins.
		if (samePivot && (iou > 0.4f || small)) {
			return 1.0f + iou;
		}
		// A much smaller child touching its parent's group.
		if (pg.parent >= 0 && find(rep, pg.parent) == h && vg < 0.25f * vh
				&& touching(box[g], box[h], 0.02f)) {
			return 0.5f + iou;
		}
		return 0;
	}

	/**
	 * Connect pieces along the part tree.
	 *
	 * <p>Each piece is joined at its pivot to the piece of its nearest ancestor part outside its
	 * own group. Pieces without such an ancestor, except the largest, are joined to the closest
	 * other piece not yet connected to them, if it is near enough.
	 */
	private void buildJoints(CapturedModel out, List<Integer> reps, int[] rep, float[][] box,
			Map<Integer, Integer> index) {
		// This is a separate union-find over part indices. A joint is added only when it links two
		// unconnected sets, so the joints never form a cycle.
		int[] uf = new int[parts.size()];
		for (int i = 0; i < uf.length; i++) {
			uf[i] = i;
		}
		List<Integer> orphans = new ArrayList<>();
		for (int g : reps) {
			if (!index.containsKey(g)) {
				continue;
			}
			int p = parts.get(g).parent;
			// This climbs past ancestors in the same group. A parent index is always lower than
			// its child's, so the walk ends. An ancestor that drew cubes but kept no primitive has
			// no piece, so the group becomes an orphan.
			while (p >= 0 && find(rep, p) == g) {
				p = parts.get(p).parent;
			}
			int pr = p >= 0 ? find(rep, p) : -1;
			if (pr >= 0 && index.containsKey(pr)) {
				if (union(uf, g, pr)) {
					addJoint(out, index.get(g), index.get(pr), parts.get(g).pivot);
				}
			} else {
				orphans.add(g);
			}
		}
		// The largest orphans come first. The largest one is skipped below and acts as the anchor
		// the rest attach to.
		orphans.sort((a, b) -> Float.compare(volume(box[b]), volume(box[a])));
		for (int i = 1; i < orphans.size(); i++) {
			int o = orphans.get(i);
			Vector3f pivot = parts.get(o).pivot;
			int best = -1;
			// Only targets scoring under 0.6 are joined. For example, a pivot 0.2 from the
			// target's box and 1.0 from its pivot scores 0.2 + 0.25 = 0.45.
			float bestScore = 0.6f;
			for (int t : reps) {
				if (t == o || !index.containsKey(t) || ufFind(uf, t) == ufFind(uf, o)) {
					continue;
				}
				float score = distToBox(pivot, box[t]) + 0.25f * pivot.distance(parts.get(t).pivot);
				if (score < bestScore) {
					bestScore = score;
					best = t;
				}
			}
			if (best >= 0 && union(uf, o, best)) {
				addJoint(out, index.get(o), index.get(best), pivot);
			}
		}
	}

	private static void addJoint(CapturedModel out, int a, int b, Vector3f at) {
		out.joints.add(new CapturedModel.JointSpec(a, b, at.x, at.y, at.z));
	}

	/**
	 * Assemble one component's primitives into triangles per render type. Primitives connected
	 * through shared vertex positions get the same component id.
	 */
	private static Map<RenderType, Tris> toMesh(List<RawPrim> group) {
		int n = group.size();
		int[] uf = new int[n];
		for (int i = 0; i < n; i++) {
			uf[i] = i;
		}
		// Primitives sharing any quantised vertex position are unioned. putIfAbsent returns -1 for
		// a new position, otherwise the first primitive seen there.
		Long2IntOpenHashMap firstAt = new Long2IntOpenHashMap();
		firstAt.defaultReturnValue(-1);
		for (int i = 0; i < n; i++) {
			RawPrim p = group.get(i);
			for (int k = 0; k < p.count; k++) {
				int o = k * Tris.STRIDE;
				long key = posKey(p.v[o], p.v[o + 1], p.v[o + 2]);
				int other = firstAt.putIfAbsent(key, i);
				if (other >= 0) {
					union(uf, i, other);
				}
			}
		}
		Map<Integer, Integer> compIds = new HashMap<>();
		Map<RenderType, Tris> mesh = new LinkedHashMap<>();
		float[] a = new float[Tris.STRIDE];
		float[] b = new float[Tris.STRIDE];
		float[] c = new float[Tris.STRIDE];
		float[] d = new float[Tris.STRIDE];
		for (int i = 0; i < n; i++) {
			RawPrim p = group.get(i);
			// Each connected set of primitives takes the next global component id, shared across
			// its render types.
			int comp = compIds.computeIfAbsent(ufFind(uf, i), root -> nextComponent++);
			Tris tris = mesh.computeIfAbsent(p.type, t -> new Tris());
			System.arraycopy(p.v, 0, a, 0, Tris.STRIDE);
			System.arraycopy(p.v, Tris.STRIDE, b, 0, Tris.STRIDE);
			System.arraycopy(p.v, Tris.STRIDE * 2, c, 0, Tris.STRIDE);
			tris.add(a, b, c, comp);
			// A quad a-b-c-d is split into the triangles a-b-c and a-c-d.
			if (p.count == 4) {
				System.arraycopy(p.v, Tris.STRIDE * 3, d, 0, Tris.STRIDE);
				tris.add(a, c, d, comp);
			}
		}
		return mesh;
	}

	/** The component whose extent is nearest to the primitive's centroid. */
	private int nearestGroup(RawPrim p, List<Integer> reps, float[][] box) {
		float cx = 0, cy = 0, cz = 0;
		for (int k = 0; k < p.count; k++) {
			cx += p.v[k * Tris.STRIDE];
			cy += p.v[k * Tris.STRIDE + 1];
			cz += p.v[k * Tris.STRIDE + 2];
		}
		Vector3f c = new Vector3f(cx / p.count, cy / p.count, cz / p.count);
		// Precondition: reps is non-empty. The distance is 0 inside a box, and ties keep the
		// earlier root.
		int best = reps.get(0);
		float bestDist = Float.MAX_VALUE;
		for (int r : reps) {
			float dist = distToBox(c, box[r]);
			if (dist < bestDist) {
				bestDist = dist;
				best = r;
			}
		}
		return best;
	}

	/**
	 * Positions snap to a 1/1024 grid with 21 bits per axis, so 0.5 becomes 512. Values beyond
	 * about ±1024 units wrap, so far-apart positions can share a key.
	 */
	private static long posKey(float x, float y, float z) {
		long ix = Math.round(x * 1024.0);
		long iy = Math.round(y * 1024.0);
		long iz = Math.round(z * 1024.0);
		return (ix & 0x1FFFFFL) | ((iy & 0x1FFFFFL) << 21) | ((iz & 0x1FFFFFL) << 42);
	}

	/**
	 * There is no path compression, since chains are at most one step long.
	 */
	private static int find(int[] rep, int i) {
		while (rep[i] != i) {
			i = rep[i];
		}
		return i;
	}

	/**
	 * Path halving: each step links a node to its grandparent.
	 */
	private static int ufFind(int[] uf, int i) {
		while (uf[i] != i) {
			uf[i] = uf[uf[i]];
			i = uf[i];
		}
		return i;
	}

	/**
	 * Returns false when both are already in one set, which callers use to skip duplicate joints.
	 */
	private static boolean union(int[] uf, int a, int b) {
		int ra = ufFind(uf, a);
		int rb = ufFind(uf, b);
		if (ra == rb) {
			return false;
		}
		uf[ra] = rb;
		return true;
	}

	/**
	 * A null box starts inverted, so the first vertex sets both corners.
	 */
	private static float[] expand(float[] box, float[] v, int count) {
		if (box == null) {
			box = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
					-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		}
		for (int k = 0; k < count; k++) {
			int o = k * Tris.STRIDE;
			for (int i = 0; i < 3; i++) {
				box[i] = Math.min(box[i], v[o + i]);
				box[i + 3] = Math.max(box[i + 3], v[o + i]);
			}
		}
		return box;
	}

	private static float[] union(float[] a, float[] b) {
		return new float[]{
				Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
				Math.max(a[3], b[3]), Math.max(a[4], b[4]), Math.max(a[5], b[5])
		};
	}

	/**
	 * Each extent is floored at 0.01, so a flat box still has a volume of at least 1e-6, and the
	 * denominator in iou stays positive.
	 */
	private static float volume(float[] b) {
		return Math.max(b[3] - b[0], 0.01f) * Math.max(b[4] - b[1], 0.01f) * Math.max(b[5] - b[2], 0.01f);
	}

	private static float iou(float[] a, float[] b) {
		float ix = Math.max(0, Math.min(a[3], b[3]) - Math.max(a[0], b[0]));
		float iy = Math.max(0, Math.min(a[4], b[4]) - Math.max(a[1], b[1]));
		float iz = Math.max(0, Math.min(a[5], b[5]) - Math.max(a[2], b[2]));
		float inter = ix * iy * iz;
		float uni = volume(a) + volume(b) - inter;
		return uni <= 0 ? 0 : inter / uni;
	}

	/**
	 * Boxes touch when they overlap after widening by margin on every axis, so a gap of exactly
	 * margin still counts as touching.
	 */
	private static boolean touching(float[] a, float[] b, float margin) {
		return a[0] - margin <= b[3] && b[0] - margin <= a[3]
				&& a[1] - margin <= b[4] && b[1] - margin <= a[4]
				&& a[2] - margin <= b[5] && b[2] - margin <= a[5];
	}

	private static float distToBox(Vector3f p, float[] b) {
		float dx = Math.max(Math.max(b[0] - p.x, 0), p.x - b[3]);
		float dy = Math.max(Math.max(b[1] - p.y, 0), p.y - b[4]);
		float dz = Math.max(Math.max(b[2] - p.z, 0), p.z - b[5]);
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * This is the sum of absolute element differences, which is 0 for identical rotations.
	 */
	private static float rotDiff(Matrix3f a, Matrix3f b) {
		return Math.abs(a.m00 - b.m00) + Math.abs(a.m01 - b.m01) + Math.abs(a.m02 - b.m02)
				+ Math.abs(a.m10 - b.m10) + Math.abs(a.m11 - b.m11) + Math.abs(a.m12 - b.m12)
				+ Math.abs(a.m20 - b.m20) + Math.abs(a.m21 - b.m21) + Math.abs(a.m22 - b.m22);
	}

	/** Scale each basis column to unit length, so only the rotation remains. */
	private static void normalizeColumns(Matrix3f m) {
		float l0 = (float) Math.sqrt(m.m00 * m.m00 + m.m01 * m.m01 + m.m02 * m.m02);
		float l1 = (float) Math.sqrt(m.m10 * m.m10 + m.m11 * m.m11 + m.m12 * m.m12);
		float l2 = (float) Math.sqrt(m.m20 * m.m20 + m.m21 * m.m21 + m.m22 * m.m22);
		// A column of length 1e-6 or less, such as under zero scale, is left unscaled.
		if (l0 > 1.0e-6f) {
			m.m00 /= l0; m.m01 /= l0; m.m02 /= l0;
		}
		if (l1 > 1.0e-6f) {
			m.m10 /= l1; m.m11 /= l1; m.m12 /= l1;
		}
		if (l2 > 1.0e-6f) {
			m.m20 /= l2; m.m21 /= l2; m.m22 /= l2;
		}
	}

	/**
	 * A {@link VertexConsumer} that collects vertices into primitives of {@code perPrim} vertices,
	 * 12 floats each: position, UV, normal and colour. Primitives whose first vertex is (nearly)
	 * fully transparent are dropped.
	 */
	private final class Collector implements VertexConsumer {
		private final RenderType type;
		private final int perPrim;
		private float[] prim;
		private int n;
		private float x, y, z, u, v, nx, ny, nz;
		private float r = 1, g = 1, b = 1, a = 1;
		private boolean fixedColor;
		private float fr, fg, fb, fa;

		Collector(RenderType type, int perPrim) {
			this.type = type;
			this.perPrim = perPrim;
			this.prim = new float[perPrim * Tris.STRIDE];
		}

		public VertexConsumer m_5483_(double vx, double vy, double vz) {
			x = (float) vx;
			y = (float) vy;
			z = (float) vz;
			return this;
		}

		public VertexConsumer m_6122_(int cr, int cg, int cb, int ca) {
			r = cr / 255f;
			g = cg / 255f;
			b = cb / 255f;
			a = ca / 255f;
			return this;
		}

		@Override
		public VertexConsumer m_7421_(float tu, float tv) {
			u = tu;
			v = tv;
			return this;
		}

		/**
		 * Light and overlay are not recorded.
		 */
		public VertexConsumer m_7122_(int overlay, int light) {
			return this;
		}

		public VertexConsumer m_7120_(int light, int overlay) {
			return this;
		}

		public VertexConsumer m_5601_(float nxn, float nyn, float nzn) {
			nx = nxn;
			ny = nyn;
			nz = nzn;
			return this;
		}

		@Override
		public void m_5752_() {
			write();
		}

		@Override
		public void m_5954_(float px, float py, float pz, float cr, float cg, float cb, float ca,
				float tu, float tv, int overlay, int light, float nxn, float nyn, float nzn) {
			x = px; y = py; z = pz;
			// Colours arrive here as floats and are stored without the /255 scaling.
			r = cr; g = cg; b = cb; a = ca;
			u = tu; v = tv;
			nx = nxn; ny = nyn; nz = nzn;
			write();
		}

		public void m_7404_(int cr, int cg, int cb, int ca) {
			fixedColor = true;
			fr = cr / 255f;
			fg = cg / 255f;
			fb = cb / 255f;
			fa = ca / 255f;
		}

		public void m_141991_() {
			fixedColor = false;
		}

		private void write() {
			// Vertices fill prim until perPrim of them are written. A trailing incomplete
			// primitive is never recorded.
			int o = n * Tris.STRIDE;
			prim[o] = x;
			prim[o + 1] = y;
			prim[o + 2] = z;
			prim[o + 3] = u;
			prim[o + 4] = v;
			prim[o + 5] = nx;
			prim[o + 6] = ny;
			prim[o + 7] = nz;
			// A fixed colour overrides per-vertex colours until it is cleared.
			prim[o + 8] = fixedColor ? fr : r;
			prim[o + 9] = fixedColor ? fg : g;
			prim[o + 10] = fixedColor ? fb : b;
			prim[o + 11] = fixedColor ? fa : a;
			if (++n == perPrim) {
				n = 0;
				// prim[11] is the first vertex's alpha, and only that value decides whether the
				// primitive is kept.
				if (prim[11] > 0.01f) {
					// The part recorded is whatever is current when the last vertex arrives.
					prims.add(new RawPrim(type, current, prim, perPrim));
				}
				// A fresh array is needed because the recorded primitive keeps a reference to the
				// old one.
				prim = new float[perPrim * Tris.STRIDE];
			}
		}
	}

	/** Discards the vertices of render types that are not captured. */
	private static final class Ignore implements VertexConsumer {
		public VertexConsumer m_5483_(double x, double y, double z) {
			return this;
		}

		public VertexConsumer m_6122_(int r, int g, int b, int a) {
			return this;
		}

		@Override
		public VertexConsumer m_7421_(float u, float v) {
			return this;
		}

		public VertexConsumer m_7122_(int overlay, int light) {
			return this;
		}

		public VertexConsumer m_7120_(int light, int overlay) {
			return this;
		}

		public VertexConsumer m_5601_(float nx, float ny, float nz) {
			return this;
		}

		@Override
		public void m_5752_() {}

		public void m_7404_(int r, int g, int b, int a) {}

		public void m_141991_() {}
	}
}
