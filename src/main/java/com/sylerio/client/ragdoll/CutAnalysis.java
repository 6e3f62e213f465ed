package com.sylerio.client.ragdoll;

import com.sylerio.client.mesh.CapturedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Judges the result of a cut on a ragdoll: whether it is lethal and which part groups are lost.
 * Bodies connected by joints form components; parts not attached to the core piece's component
 * are lost.
 */
public final class CutAnalysis {

    private CutAnalysis() {}

    /** Result of one cut; {@code dropBy} is the bottom of the lowest remaining part box. */
    public record Outcome(boolean lethal, int legsLost, int armsLost, boolean allLegs,
            boolean headOnly,
            Set<Integer> lostGroups, float dropBy) {
        /**
         * A dead outcome reports no lost parts and no counts.
         */
        static Outcome dead() { return new Outcome(true, 0, 0, false, false, Set.of(), 0f); }
    }

    /** Evaluate one cut on a ragdoll. With {@code undead}, the head is the core piece and only
     *  splitting it is lethal; losing the torso then loses every other part. */
    public static Outcome analyze(CapturedModel model, Ragdoll ragdoll, boolean undead) {
        // The part index doubles as the body group.
        int groups = model.parts.size();
        int head = model.head;
        int torso = model.torso;
        Map<Integer, List<Body>> byGroup = new HashMap<>();
        for (Body b : ragdoll.bodies) byGroup.computeIfAbsent(b.group, k -> new ArrayList<>()).add(b);
        // Identity map, so bodies are linked by reference. There is no path compression, so root
        // walks the whole chain.
        Map<Body, Body> parent = new IdentityHashMap<>(); // union-find over joints
        for (Body b : ragdoll.bodies) parent.put(b, b);
        for (Joint j : ragdoll.joints) {
            Body ra = root(parent, j.a), rb = root(parent, j.b);
            if (ra != rb) parent.put(ra, rb);
        }
        // A split needs two or more pieces, each at least 20% of the part's original volume. A 1.0
        // part cut into 0.5 and 0.3 is split; cut into 0.9 and 0.1, it is not.
        boolean headSplit = head >= 0 && split(byGroup.get(head), model.parts.get(head).volume());
        boolean torsoSplit = torso >= 0 && split(byGroup.get(torso), model.parts.get(torso).volume());
        Body headFrag = largest(head >= 0 ? byGroup.get(head) : null);
        Body torsoFrag = largest(torso >= 0 ? byGroup.get(torso) : null);
        boolean lethal;
        Body main;
        // An undead ragdoll with no head piece falls through to the torso rule.
        if (undead && headFrag != null) {
            lethal = headSplit; // only splitting the head is fatal
            main = headFrag;
        } else {
            // Also lethal when no torso piece remains, or when the largest head and torso pieces
            // are in different joint components.
            lethal = headSplit || torsoSplit || torsoFrag == null
                    || (headFrag != null && root(parent, headFrag) != root(parent, torsoFrag));
            main = torsoFrag;
        }
        // main is never null when lethal is false; this check is a guard.
        if (lethal || main == null) return Outcome.dead();

        Body mainRoot = root(parent, main);
        int mainGroup = main.group;
        Set<Integer> lostGroups = new HashSet<>();
        for (int g = 0; g < groups; g++) {
            // The core's own group is never lost, even if other pieces of it fall away.
            if (g == mainGroup) continue;
            List<Body> pieces = byGroup.get(g);
            if (pieces == null) continue;
            // Lost if no piece is connected to the core, or a sizeable piece was cut away from it.
            float volume = model.parts.get(g).volume();
            boolean attached = false, cutOff = false;
            for (Body b : pieces) {
                if (root(parent, b) == mainRoot) attached = true;
                else if (b.volume >= 0.15 * volume) cutOff = true;
            }
            if (!attached || cutOff) lostGroups.add(g);
        }
        boolean headOnly = undead && torso >= 0 && torso != mainGroup && lostGroups.contains(torso);
        // An undead ragdoll that loses its torso keeps only the head's group.
        if (headOnly) for (int g = 0; g < groups; g++) if (g != mainGroup) lostGroups.add(g);
        // Parts centred below the torso's centre count as legs, the rest as arms.
        int legsLost = 0, armsLost = 0, legs = 0;
        float torsoY = torso >= 0 ? model.parts.get(torso).centreY() : 0;
        for (int g = 0; g < groups; g++) {
            if (g == head || g == torso) continue;
            // The threshold is 0.05 below the torso centre; with no torso, torsoY is 0.
            boolean leg = model.parts.get(g).centreY() < torsoY - 0.05f;
            if (leg) legs++;
            if (lostGroups.contains(g)) { if (leg) legsLost++; else armsLost++; }
        }
        boolean allLegs = legs > 0 && legsLost == legs;
        float dropBy = Float.MAX_VALUE; // bottom of the lowest remaining part box
        for (int g = 0; g < groups; g++)
            if (!lostGroups.contains(g)) dropBy = Math.min(dropBy, model.parts.get(g).box[1]);
        // Losing every part leaves MAX_VALUE. Both that and a bottom under 0.02 give no drop.
        if (dropBy == Float.MAX_VALUE || dropBy < 0.02f) dropBy = 0;
        return new Outcome(false, legsLost, armsLost, allLegs, headOnly, lostGroups, dropBy);
    }

    /** True if at least two body pieces carry a real share of the part's volume. */
    private static boolean split(List<Body> pieces, float volume) {
        if (pieces == null) return false;
        int big = 0;
        for (Body b : pieces) if (b.volume >= 0.2 * volume) big++;
        return big >= 2;
    }

    private static Body largest(List<Body> pieces) {
        Body best = null;
        if (pieces == null) return null;
        // Strict > keeps the first of equal-volume pieces.
        for (Body b : pieces) if (best == null || b.volume > best.volume) best = b;
        return best;
    }

    private static Body root(Map<Body, Body> parent, Body b) {
        Body r = b;
        while (parent.get(r) != r) r = parent.get(r);
        return r;
    }
}
