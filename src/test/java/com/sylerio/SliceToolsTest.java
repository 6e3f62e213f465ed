/*
 * Covers the item rules in SliceTools and its swing sampler. isSlicer accepts an item through its
 * class, a tag, a tool action or the extraSlicingItems config list. throwKind sorts items into
 * NONE, INSTANT or CHARGED by class, tag, use animation and the extraThrowables list. bladeLength
 * gives a per-item reach. randomSwing must return a unit plane normal that is perpendicular to
 * both the look direction and the unit swing direction.
 */
package com.sylerio;

import static com.sylerio.SliceTools.ThrowKind.CHARGED;
import static com.sylerio.SliceTools.ThrowKind.INSTANT;
import static com.sylerio.SliceTools.ThrowKind.NONE;
import static com.sylerio.SliceTools.bladeLength;
import static com.sylerio.SliceTools.isSlicer;
import static com.sylerio.SliceTools.throwKind;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ToolActions;
import org.junit.jupiter.api.Test;

class SliceToolsTest {
    /**
     * Adds the given tag to a fresh plain Item, so the test reaches SliceTools through that tag.
     */
    private static Item tagged(TagKey<Item> tag) {
        Item item = new Item();
        item.tags.add(tag);
        return item;
    }

    @Test
    void bladesAreKnownByClassTagToolActionOrConfigIdAndThrowablesByClassOrTag() {
        TestHost.start(Dist.DEDICATED_SERVER);
        Item bareSword = new SwordItem(1, 1), sweeper = new Item();
        // With its tags and tool actions cleared, only its SwordItem class can make the sword a
        // slicer.
        bareSword.tags.clear();
        bareSword.toolActions.clear();
        sweeper.toolActions.add(ToolActions.SWORD_SWEEP);
        for (Item blade : List.of(bareSword, Items.IRON_AXE, tagged(ItemTags.f_271388_), tagged(SliceTools.SLICERS), sweeper)) {
            assertTrue(isSlicer(new ItemStack(blade)), blade.tags + " " + blade.toolActions);
        }
        // A stack with count 0 is refused.
        assertFalse(isSlicer(new ItemStack(Items.f_42383_, 0)), "an empty stack");
        assertFalse(isSlicer(new ItemStack(Items.STICK)));
        // Adding the stick's id to the config list takes effect at once: the very next isSlicer
        // call accepts it.
        SlicerConfig.COMMON.extraSlicingItems.set(List.of("minecraft:stick"));
        assertTrue(isSlicer(new ItemStack(Items.STICK)));

        Item spear = tagged(SliceTools.THROWABLES);
        assertEquals(INSTANT, throwKind(new ItemStack(spear)));
        // The same tagged item turns from INSTANT to CHARGED once its use animation is SPEAR, so
        // the animation is weighed on top of the tag.
        spear.useAnim = UseAnim.SPEAR;
        assertEquals(CHARGED, throwKind(new ItemStack(spear)));
        assertEquals(CHARGED, throwKind(new ItemStack(Items.TRIDENT)));
        assertEquals(INSTANT, throwKind(new ItemStack(Items.EGG)));
        assertEquals(NONE, throwKind(new ItemStack(Items.ARROW)));
        SlicerConfig.COMMON.extraThrowables.set(List.of("minecraft:arrow"));
        assertEquals(INSTANT, throwKind(new ItemStack(Items.ARROW)));

        // Item f_42383_ reaches 0.95, while an axe and an item tagged f_271207_ share 0.7.
        assertEquals(0.95, bladeLength(new ItemStack(Items.f_42383_)));
        assertEquals(0.7, bladeLength(new ItemStack(Items.IRON_AXE)));
        assertEquals(0.7, bladeLength(new ItemStack(tagged(ItemTags.f_271207_))));
    }

    @Test
    void randomSwingNormalIsUnitAndAcrossLookAndSwing() {
        Vec3[] looks = {new Vec3(0, 0, 1), new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, -1, 0),
                new Vec3(0.3, -0.8, 0.5).m_82541_(), new Vec3(0.001, 1, 0).m_82541_()};
        // A fixed seed makes the 300 sampled swings (6 looks times 50) repeatable. The looks
        // include both poles and one almost vertical direction.
        RandomSource random = RandomSource.create(42);
        for (Vec3 look : looks) {
            for (int i = 0; i < 50; i++) {
                Vec3[] swing = SliceTools.randomSwing(look, random);
                Vec3 normal = swing[0], dir = swing[1];
                String at = look + " " + normal + " " + dir;
                assertEquals(1.0, normal.m_82553_(), 1e-9, at);
                assertEquals(1.0, dir.m_82553_(), 1e-9, at);
                // Zero dot products with both look and dir make the normal perpendicular to each,
                // so the cut plane contains the look and the swing.
                assertEquals(0.0, normal.m_82526_(look), 1e-9, at);
                assertEquals(0.0, normal.m_82526_(dir), 1e-9, at);
                // Looking level, the swing tilts at most 40 degrees off horizontal.
                if (look.f_82480_ == 0) assertTrue(Math.abs(dir.f_82480_) <= Math.sin(Math.toRadians(40)) + 1e-9, at);
            }
        }
    }
}
