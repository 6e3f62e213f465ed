// Stand-in for Minecraft's Items: the registered items the mod and the host use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item f_42383_ = register("iron_sword", new SwordItem(5, 250));
    public static final Item f_42425_ = register("stone_sword", new SwordItem(4, 131));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(8, 250));
    public static final Item STICK = register("stick", new Item());
    public static final Item ARROW = register("arrow", new ArrowItem());
    public static final Item SNOWBALL = register("snowball", new SnowballItem());
    public static final Item EGG = register("egg", new EggItem());
    public static final Item ENDER_PEARL = register("ender_pearl", new EnderpearlItem());
    public static final Item SPLASH_POTION = register("splash_potion", new ThrowablePotionItem());
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new ExperienceBottleItem());
    public static final Item TRIDENT = register("trident", new TridentItem());

    private Items() {}

    /**
     * Only the id is set here; no registry is filled, unlike Minecraft's Items, which registers
     * each item in the item registry.
     */
    private static Item register(String path, Item item) {
        item.id = new ResourceLocation("minecraft", path);
        return item;
    }
}
