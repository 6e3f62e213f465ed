/*
 * Defines the mod's settings as two Forge config specs, one client-side and one common, each built
 * once in the static initializer by handing a fresh builder to a nested class constructor that
 * registers grouped, defaulted and range-checked values. Callers read those values through the
 * public static holders at the moment they need them. For example, the ragdoll manager reads
 * CLIENT.maxCorpses to trim old ragdolls, multiplies CLIENT.corpseSeconds by 20 to get a lifetime
 * in ticks, and reads CLIENT.bonesInCuts on each slice. Inside each constructor every push must be
 * matched by a pop so that later keys land in the intended section.
 */
package com.sylerio.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class SlicerConfig {

    /**
     * Each holder is paired with the spec built from the same builder, so its value fields
     * describe exactly the settings in that spec.
     */
    public static final Client CLIENT;
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Common COMMON;
    public static final ForgeConfigSpec COMMON_SPEC;

    static {
        // configure runs the constructor on the builder and then builds the spec from whatever was
        // defined. Client and common each get their own builder, so their keys never mix even
        // where section names repeat, such as "slicing".
        Pair<Client, ForgeConfigSpec> client = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
        Pair<Common, ForgeConfigSpec> common = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = common.getLeft();
        COMMON_SPEC = common.getRight();
    }

    /**
     * Everything here is static; the class is never instantiated.
     */
    private SlicerConfig() {}

    /** Client-side settings. */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue vrSlicing;
        public final ForgeConfigSpec.DoubleValue sliceSpeed;
        public final ForgeConfigSpec.BooleanValue toughMobsNeedHarderSwings;
        public final ForgeConfigSpec.BooleanValue resliceCorpses;
        public final ForgeConfigSpec.DoubleValue punchSpeed;
        public final ForgeConfigSpec.BooleanValue vrThrowing;
        public final ForgeConfigSpec.DoubleValue throwSpeed;
        public final ForgeConfigSpec.DoubleValue throwPower;
        /**
         * RagdollManager.add removes from the front of its list while the size exceeds this value.
         * Lowering the setting therefore drops the oldest ragdolls on the next add, and the
         * minimum of 1 always keeps the one just added.
         */
        public final ForgeConfigSpec.IntValue maxCorpses;
        /**
         * Read every client tick and multiplied by 20, so the default of 60 becomes a 1200-tick
         * lifetime that is passed to each ragdoll's tick.
         */
        public final ForgeConfigSpec.IntValue corpseSeconds;
        public final ForgeConfigSpec.BooleanValue blood;
        public final ForgeConfigSpec.DoubleValue bloodAmount;
        /**
         * Read on every slice call rather than cached, so toggling it affects the next cut.
         */
        public final ForgeConfigSpec.BooleanValue bonesInCuts;
        public final ForgeConfigSpec.BooleanValue haptics;
        /**
         * Entries are only checked for being Strings, so the "modid:mob=type" format is not
         * validated at this level.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> bloodTypes;

        /**
         * The order of push, define and pop calls decides each key's path. For example, vrSlicing
         * ends up under "slicing" and throwPower under "throwing".
         */
        Client(ForgeConfigSpec.Builder b) {
            b.push("slicing");
            vrSlicing = b.comment("Swing a sword or axe hard through a mob in VR to cut it in two where the blade went.")
                    .define("vrSlicing", true);
            // Values outside 1 to 30 fail the spec's range check, so the cut threshold can never
            // be configured below 1 m/s.
            sliceSpeed = b.comment("How fast the tip of the blade must move to cut, in metres per second. Lower = easier.")
                    .defineInRange("sliceSpeed", 4.5d, 1d, 30d);
            toughMobsNeedHarderSwings = b.comment("Mobs with lots of health (iron golems, ravagers...) need up to 50% faster swings.")
                    .define("toughMobsNeedHarderSwings", true);
            punchSpeed = b.comment("How fast your fist (or a held arrow) must move to punch (or stab), in metres per second.")
                    .defineInRange("punchSpeed", 2.5d, 0.5d, 20d);
            resliceCorpses = b.comment("Body parts lying on the ground can be cut again, like Smooth Slicing.")
                    .define("resliceCorpses", true);
            // Closes "slicing" before opening "throwing"; without it the throwing keys would nest
            // inside slicing.
            b.pop();
            b.push("throwing");
            vrThrowing = b.comment("Swing your arm hard while holding a snowball, egg, ender pearl, splash potion, "
                            + "bottle o' enchanting or trident to throw it.")
                    .define("vrThrowing", true);
            throwSpeed = b.comment("How fast your hand must move to throw, in metres per second.")
                    .defineInRange("throwSpeed", 3.5d, 1d, 20d);
            throwPower = b.comment("Thrown items fly this many times faster than your hand was moving.")
                    .defineInRange("throwPower", 4.0d, 0.5d, 15d);
            b.pop();
            b.push("bodies");
            maxCorpses = b.comment("Most sliced bodies kept at once. The oldest disappears when a new one is added.")
                    .defineInRange("maxCorpses", 20, 1, 500);
            corpseSeconds = b.comment("Seconds before body parts sink into the ground. 0 = they stay forever.")
                    .defineInRange("corpseSeconds", 60, 0, 36000);
            blood = b.comment("Blood (or slime, bone dust, sparks...) sprays from cuts.").define("blood", true);
            bloodAmount = b.comment("Multiplier for the amount of blood particles.").defineInRange("bloodAmount", 1.0d, 0d, 5d);
            bonesInCuts = b.comment("Show a bone in the middle of cut flesh.").define("bonesInCuts", true);
            // The List::of supplier makes the default an empty list, and defineListAllowEmpty
            // accepts [] as a valid value.
            bloodTypes = b.comment(
                            "Override what the inside of a mob looks like. Format \"modid:mob=type\".",
                            "Types: flesh, rotten, bone, plant, slime, magma, iron, snow, fire, ender, ghost, bug")
                    .defineListAllowEmpty(List.of("bloodTypes"), List::of, o -> o instanceof String);
            b.pop();
            // Defined after the last pop, so haptics sits at the top level of the client file
            // rather than in a section.
            haptics = b.comment("Controller vibration when you cut or throw.").define("haptics", true);
        }
    }

    /** Common gameplay settings. */
    public static final class Common {
        public final ForgeConfigSpec.BooleanValue enableSlicing;
        public final ForgeConfigSpec.DoubleValue minSliceSpeed;
        public final ForgeConfigSpec.BooleanValue slicePlayers;
        public final ForgeConfigSpec.BooleanValue sliceBosses;
        public final ForgeConfigSpec.BooleanValue desktopSlicing;
        public final ForgeConfigSpec.BooleanValue swingThrowing;
        public final ForgeConfigSpec.BooleanValue handPickup;
        public final ForgeConfigSpec.DoubleValue maxThrowSpeed;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> extraSlicingItems;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> extraThrowables;
        public final ForgeConfigSpec.BooleanValue limbCutting;
        public final ForgeConfigSpec.BooleanValue undeadHeadsSurvive;
        public final ForgeConfigSpec.BooleanValue ragdollAllDeaths;
        public final ForgeConfigSpec.BooleanValue arrowSlowMotion;
        public final ForgeConfigSpec.DoubleValue arrowSlowFactor;
        public final ForgeConfigSpec.BooleanValue deflectProjectiles;
        public final ForgeConfigSpec.BooleanValue smarterMobs;
        public final ForgeConfigSpec.BooleanValue fistFighting;
        public final ForgeConfigSpec.DoubleValue knockoutSpeed;
        public final ForgeConfigSpec.DoubleValue toughMobHealth;
        public final ForgeConfigSpec.BooleanValue piercingArrows;
        public final ForgeConfigSpec.DoubleValue mobSpeed;
        public final ForgeConfigSpec.DoubleValue mobDamage;
        public final ForgeConfigSpec.DoubleValue mobHealth;

        /**
         * Opens and closes five sections in turn (slicing, throwing, arrows, combat, mobs). Each
         * push is popped, so no common key sits at the top level.
         */
        Common(ForgeConfigSpec.Builder b) {
            b.push("slicing");
            enableSlicing = b.comment("Allow mobs to be sliced in half.").define("enableSlicing", true);
            limbCutting = b.comment("Cutting off only legs or arms doesn't kill: no legs = slow crawling, "
                            + "no arms = can't attack.")
                    .define("limbCutting", true);
            undeadHeadsSurvive = b.comment("Zombies, skeletons and other undead keep going as long as their head is in "
                            + "one piece (even just a bouncing head).")
                    .define("undeadHeadsSurvive", true);
            ragdollAllDeaths = b.comment("Every mob that dies falls over as a ragdoll, even when it wasn't cut.")
                    .define("ragdollAllDeaths", true);
            // This is a separate value from the client's sliceSpeed. Its lower bound is 0, while
            // the client setting's lower bound is 1.
            minSliceSpeed = b.comment("Server-side minimum blade speed (m/s) a VR player must report for a cut to count.")
                    .defineInRange("minSliceSpeed", 2.0d, 0d, 30d);
            slicePlayers = b.comment("Players can be sliced too (PvP).").define("slicePlayers", false);
            sliceBosses = b.comment("The Ender Dragon, Wither and other bosses can be sliced.")
                    .define("sliceBosses", false);
            desktopSlicing = b.comment("Non-VR players slice mobs when a fully charged sword or axe hit kills them.")
                    .define("desktopSlicing", true);
            // Like the client's bloodTypes, entries only have to be Strings; whether they name
            // real items is not checked here.
            extraSlicingItems = b.comment("Extra items that cut, as item ids (swords and axes already do). "
                            + "The item tag sylerio:slicing_tools works too.")
                    .defineListAllowEmpty(List.of("extraSlicingItems"), List::of, o -> o instanceof String);
            b.pop();
            b.push("throwing");
            handPickup = b.comment("VR players pick items up by putting a hand on them and pressing attack, instead of "
                            + "walking over them.")
                    .define("handPickup", true);
            swingThrowing = b.comment("Allow VR players to throw items by swinging their arm.")
                    .define("swingThrowing", true);
            // This unit differs from the client's m/s speeds. At 20 ticks per second, the default
            // of 4.5 blocks per tick is 90 blocks per second.
            maxThrowSpeed = b.comment("Fastest a swing-thrown item can fly, in blocks per tick "
                            + "(a vanilla snowball is 1.5, a trident 2.5).")
                    .defineInRange("maxThrowSpeed", 4.5d, 0.5d, 10d);
            extraThrowables = b.comment(
                            "Extra items that can be thrown by swinging, as item ids. The item tag sylerio:throwables works too.",
                            "The item's normal right-click must throw something.")
                    .defineListAllowEmpty(List.of("extraThrowables"), List::of, o -> o instanceof String);
            b.pop();
            b.push("arrows");
            arrowSlowMotion = b.comment("Arrows flying at a player holding a sword or axe slow down "
                            + "(and nearby mobs too) so you can react.")
                    .define("arrowSlowMotion", true);
            arrowSlowFactor = b.comment("How fast a slowed arrow keeps flying (0.4 = 40% speed).")
                    .defineInRange("arrowSlowFactor", 0.4d, 0.05d, 1.0d);
            deflectProjectiles = b.comment("VR: hit an arrow, fireball or other projectile with your blade to knock it "
                            + "back where you're looking.")
                    .define("deflectProjectiles", true);
            b.pop();
            b.push("combat");
            fistFighting = b.comment("VR: punch mobs with an empty hand to bruise them (slower, purple spot); "
                            + "punch hard to knock them out.")
                    .define("fistFighting", true);
            knockoutSpeed = b.comment("Fist speed (m/s) that knocks a mob out.")
                    .defineInRange("knockoutSpeed", 6.5d, 1d, 30d);
            // Stored as a double and compared against max health. The default of 50 covers mobs
            // whose health meets or exceeds that value.
            toughMobHealth = b.comment("Mobs with at least this much max health (iron golems, ravagers...) can only be "
                            + "cut or knocked out at 25% health.")
                    .defineInRange("toughMobHealth", 50.0d, 1d, 10000d);
            piercingArrows = b.comment("Arrows shot by players stab straight through mobs like a spear and do 50% more damage.")
                    .define("piercingArrows", true);
            b.pop();
            b.push("mobs");
            smarterMobs = b.comment("Hostile mobs hunt you from further away, jump gaps and walls, pounce, "
                            + "and are faster and stronger.")
                    .define("smarterMobs", true);
            // These three multipliers each accept 0.5 up to their upper bound, so hostile mobs can
            // be at most halved in speed, damage or health.
            mobSpeed = b.comment("Hostile mob speed multiplier.").defineInRange("mobSpeed", 1.25d, 0.5d, 3.0d);
            mobDamage = b.comment("Hostile mob attack damage multiplier.").defineInRange("mobDamage", 1.3d, 0.5d, 5.0d);
            mobHealth = b.comment("Hostile mob health multiplier.").defineInRange("mobHealth", 1.25d, 0.5d, 5.0d);
            b.pop();
        }
    }
}
