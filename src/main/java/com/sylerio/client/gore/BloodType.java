package com.sylerio.client.gore;

import com.sylerio.config.SlicerConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.animal.horse.ZombieHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The palette and cut-sound family of each mob category: red flesh, rotten, bone dust,
 * plant, slime, magma, iron innards, snow, fire, ender, ghost and insect guts. Mobs not
 * matched by class or mob type fall back to {@link #FLESH}, so any mod's mob gets gore
 * without being listed anywhere.
 */
public enum BloodType {
    /**
     * Argument order is dark, mid, light, accent, spray, chunk block, bony, emissive. Only FLESH
     * and ROTTEN are bony, so only they shed bone shards and spill organs. SLIME and BUG share a
     * chunk block.
     */
    FLESH    (0x5C0B0E, 0x9E1B1F, 0xC9413F, 0xE9B2A4, 0x8A0808, Blocks.f_50330_,  true, false),
    ROTTEN   (0x3A1A12, 0x6E2D1E, 0x8C5230, 0x5F7A35, 0x4A1A0C, Blocks.f_50451_,  true, false),
    BONE     (0xA89C80, 0xCFC5A6, 0xEBE5CF, 0x8C7356, 0xE6E1CF, Blocks.f_50453_,  false, false),
    PLANT    (0x255A1C, 0x3E8A2E, 0x63B24A, 0x9ED07A, 0x3E8A2E, Blocks.f_152544_, false, false),
    SLIME    (0x3F8A35, 0x5EB84C, 0x86D96A, 0xC2F2A8, 0x6FCF5A, Blocks.f_50374_,  false, false),
    MAGMA    (0x3C0A00, 0xB43C0A, 0xF58C1E, 0xFFDC5A, 0xFF7814, Blocks.f_50450_,  false, true),
    IRON     (0x555555, 0x828282, 0xAAAAAA, 0xCFCFCF, 0x9A9A9A, Blocks.f_50075_,  false, false),
    SNOW     (0xB4BECB, 0xDCE3EB, 0xF6F8FC, 0xFFFFFF, 0xF0F4FF, Blocks.f_50127_,  false, false),
    FIRE     (0x782800, 0xDC7814, 0xFFBE3C, 0xFFF096, 0xFFA01E, Blocks.f_50701_,  false, true),
    ENDER    (0x14001E, 0x3C0A5A, 0x7828A0, 0xC878F0, 0x8C3CC8, Blocks.f_50723_,  false, false),
    GHOST    (0x9A9AB4, 0xC8C8DC, 0xE6E6F5, 0xFFFFFF, 0xDCDCF0, Blocks.f_50506_,  false, false),
    BUG      (0x465A14, 0x788C28, 0xA0B446, 0xD2DC78, 0x8CA028, Blocks.f_50374_,  false, false);

    /** 0xRRGGBB, darkest first: {dark, mid, light, accent}. */
    public final int[] palette;
    /** Mist colour, taken from the spray colour. */
    public final float sprayR, sprayG, sprayB;
    /** Block whose particles fly when this mob is cut up or chunked. */
    public final Block chunks;
    /** Materials with bones and organs: cuts shed bone shards and spill organs. */
    public final boolean bony;
    /**
     * Set only for MAGMA and FIRE.
     */
    public final boolean emissive;

    BloodType(int dark, int mid, int light, int accent, int spray, Block chunks, boolean bony, boolean emissive) {
        this.palette = new int[]{dark, mid, light, accent};
        // The spray colour unpacks to 0..1 floats, e.g. 0x8A0808 gives R 138/255 ≈ 0.541 and G = B
        // = 8/255 ≈ 0.031.
        this.sprayR = ((spray >> 16) & 0xFF) / 255f;
        this.sprayG = ((spray >> 8) & 0xFF) / 255f;
        this.sprayB = (spray & 0xFF) / 255f;
        this.chunks = chunks;
        this.bony = bony;
        this.emissive = emissive;
    }

    /** The cut sound for this material. */
    public SoundEvent cutSound() {
        // FLESH and ROTTEN use the default sound.
        return switch (this) {
            case BONE -> SoundEvents.f_11708_;
            case PLANT -> SoundEvents.f_11988_;
            case SNOW -> SoundEvents.f_12474_;
            case MAGMA -> SoundEvents.f_12112_;
            case IRON -> SoundEvents.f_12058_;
            case FIRE -> SoundEvents.f_11874_;
            case ENDER -> SoundEvents.f_144242_;
            case GHOST -> SoundEvents.f_12639_;
            case SLIME, BUG -> SoundEvents.f_12388_;
            default -> SoundEvents.f_11964_;
        };
    }

    /** Category lookup: config override, then mob class, then mob type, falling back to FLESH. */
    public static BloodType of(LivingEntity e) {
        // A config entry beats every class and mob-type rule below.
        BloodType override = fromConfig(e);
        if (override != null) return override;
        if (e instanceof AbstractSkeleton || e instanceof SkeletonHorse || e instanceof WitherBoss) return BONE;
        if (e instanceof Zombie || e instanceof ZombieHorse || e instanceof Zoglin) return ROTTEN;
        if (e instanceof Creeper) return PLANT;
        // MagmaCube extends Slime, so this check must stay above the Slime check or magma cubes
        // would bleed slime.
        if (e instanceof MagmaCube) return MAGMA;
        if (e instanceof Slime) return SLIME;
        if (e instanceof IronGolem) return IRON;
        if (e instanceof SnowGolem) return SNOW;
        if (e instanceof Blaze) return FIRE;
        if (e instanceof EnderMan || e instanceof Endermite || e instanceof Shulker || e instanceof EnderDragon) return ENDER;
        if (e instanceof Ghast || e instanceof Vex || e instanceof Allay || e instanceof Phantom) return GHOST;
        // Mob-type checks come after the class checks, so a listed class wins over its mob type.
        if (e.m_6336_() == MobType.f_21642_) return BUG;
        if (e.m_6336_() == MobType.f_21641_) return ROTTEN;
        return FLESH;
    }

    /** Config "bloodTypes" override: an "entityid=TYPE" entry wins for that species. */
    private static BloodType fromConfig(LivingEntity e) {
        List<? extends String> overrides = SlicerConfig.CLIENT.bloodTypes.get();
        // With no overrides, return before the registry lookup.
        if (overrides.isEmpty()) return null;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        if (id == null) return null;
        // Adding "=" to the key stops "minecraft:zombie" from matching an entry for
        // "minecraft:zombie_villager".
        String key = id + "=";
        for (String entry : overrides) {
            // The first matching entry wins, and later duplicates are ignored.
            if (entry.startsWith(key)) {
                try {
                    // Trimming and uppercasing under Locale.ROOT let "rotten " match ROTTEN
                    // whatever the system locale.
                    return BloodType.valueOf(entry.substring(key.length()).trim().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {
                    return null; // bad entry: fall through to the mob checks
                }
            }
        }
        return null;
    }
}
