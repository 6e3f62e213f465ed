// Stand-in for Minecraft's MobType: the category that decides undead and arthropod rules.
package net.minecraft.world.entity;

public final class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType f_21641_ = new MobType(); // undead
    public static final MobType f_21642_ = new MobType(); // arthropod

    private MobType() {}
}
