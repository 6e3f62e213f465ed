package com.sylerio;

import com.sylerio.config.SlicerConfig;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.registries.ForgeRegistries;

/** Classifies items: what can cut, what throws, and blade geometry. */
public final class SliceTools {

    /** Extra items that cut. Data-editable via tag sylerio:slicing_tools. */
    public static final TagKey<Item> SLICERS = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("sylerio", "slicing_tools"));

    /** Extra items that can be thrown. Data-editable via tag sylerio:throwables. */
    public static final TagKey<Item> THROWABLES = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("sylerio", "throwables"));

    public enum ThrowKind { NONE, INSTANT, CHARGED }

    private SliceTools() {}

    /**
     * Empty stacks never cut. Otherwise any one test is enough: sword or axe class, two item tags,
     * the sylerio:slicing_tools tag, a Forge sword or axe tool action, or an exact id in the
     * extraSlicingItems config list.
     */
    public static boolean isSlicer(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        if (item instanceof SwordItem || item instanceof AxeItem) return true;
        if (stack.m_204117_(ItemTags.f_271388_) || stack.m_204117_(ItemTags.f_271207_) || stack.m_204117_(SLICERS)) return true;
        if (stack.canPerformAction(ToolActions.SWORD_SWEEP) || stack.canPerformAction(ToolActions.AXE_DIG)) return true;
        return listed(SlicerConfig.COMMON.extraSlicingItems.get(), item);
    }

    /**
     * Tridents are always CHARGED, and vanilla throwables are always INSTANT. Tagged or
     * config-listed items are CHARGED only if they use the spear animation.
     */
    public static ThrowKind throwKind(ItemStack stack) {
        if (stack.m_41619_()) return ThrowKind.NONE;
        Item item = stack.m_41720_();
        if (item instanceof TridentItem) return ThrowKind.CHARGED;
        if (item instanceof SnowballItem || item instanceof EggItem || item instanceof EnderpearlItem
                || item instanceof ThrowablePotionItem || item instanceof ExperienceBottleItem) {
            return ThrowKind.INSTANT;
        }
        if (stack.m_204117_(THROWABLES) || listed(SlicerConfig.COMMON.extraThrowables.get(), item)) {
            return stack.m_41780_() == UseAnim.SPEAR ? ThrowKind.CHARGED : ThrowKind.INSTANT;
        }
        return ThrowKind.NONE;
    }

    /** Blade length; axes are shorter than other blades. */
    public static double bladeLength(ItemStack stack) {
        return (stack.m_41720_() instanceof AxeItem || stack.m_204117_(ItemTags.f_271207_)) ? 0.7 : 0.95;
    }

    /**
     * A random slash across the given look vector (random side, tilted up to
     * 40 degrees off horizontal). Returns {cut plane normal, swing direction}.
     */
    public static Vec3[] randomSwing(Vec3 look, RandomSource random) {
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 side = look.m_82537_(up);
        // Looking straight up or down makes the cross product almost zero (squared length under
        // 1.0e-4, i.e. length under 0.01). The x axis then stands in so normalising has a usable
        // vector.
        if (side.m_82556_() < 1.0e-4) side = new Vec3(1, 0, 0);
        side = side.m_82541_();
        Vec3 vertical = side.m_82537_(look).m_82541_();
        // nextDouble is in [0, 1), so the tilt is in [-40°, 40°). For example, 0.75 gives 20°.
        double angle = Math.toRadians((random.m_188500_() * 2.0 - 1.0) * 40.0); // up to 40° off horizontal
        Vec3 dir = side.m_82490_(Math.cos(angle)).m_82549_(vertical.m_82490_(Math.sin(angle)));
        // A coin flip reverses the swing so it can come from either side.
        if (random.m_188499_()) dir = dir.m_82548_();
        // The normal is perpendicular to both the view and the swing, so the cut plane contains
        // the look ray and the blade path.
        Vec3 normal = look.m_82537_(dir).m_82541_();
        return new Vec3[] {normal, dir};
    }

    /**
     * Dragon and wither are matched by class, and other entities through the Forge bosses entity
     * tag.
     */
    public static boolean isBoss(LivingEntity entity) {
        return entity instanceof EnderDragon
                || entity instanceof WitherBoss
                || entity.m_6095_().m_204039_(Tags.EntityTypes.BOSSES);
    }

    /**
     * An empty list returns before any registry lookup. An unregistered item has no key and never
     * matches. Ids must equal the full "namespace:path" string.
     */
    private static boolean listed(List<? extends String> ids, Item item) {
        if (ids.isEmpty()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key != null && ids.contains(key.toString());
    }
}
