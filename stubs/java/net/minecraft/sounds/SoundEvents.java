// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, each named by its number here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11668_ = sound("11668");
    public static final SoundEvent f_11708_ = sound("11708");
    public static final SoundEvent f_11738_ = sound("11738");
    public static final SoundEvent f_11874_ = sound("11874");
    public static final SoundEvent f_11916_ = sound("11916");
    public static final SoundEvent f_11964_ = sound("11964");
    public static final SoundEvent f_11968_ = sound("11968");
    public static final SoundEvent f_11988_ = sound("11988");
    public static final SoundEvent f_12058_ = sound("12058");
    public static final SoundEvent f_12112_ = sound("12112");
    public static final SoundEvent f_12315_ = sound("12315");
    public static final SoundEvent f_12316_ = sound("12316");
    public static final SoundEvent f_12317_ = sound("12317");
    public static final SoundEvent f_12346_ = sound("12346");
    public static final SoundEvent f_12381_ = sound("12381");
    public static final SoundEvent f_12388_ = sound("12388");
    public static final SoundEvent f_12474_ = sound("12474");
    public static final SoundEvent f_12514_ = sound("12514");
    public static final SoundEvent f_12639_ = sound("12639");
    public static final SoundEvent f_144242_ = sound("144242");

    private SoundEvents() {}

    /**
     * Every sound gets the location minecraft:sound_ plus its number, not its registered name as
     * in Minecraft.
     */
    private static SoundEvent sound(String number) {
        return new SoundEvent(new ResourceLocation("minecraft", "sound_" + number));
    }
}
