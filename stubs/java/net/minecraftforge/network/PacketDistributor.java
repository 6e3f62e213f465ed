// Stand-in for Forge's PacketDistributor: the players a server message goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

public final class PacketDistributor<T> {
    /** Everyone who tracks the entity, and the entity itself if it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    public record PacketTarget(Entity entity) {}

    private PacketDistributor() {}

    public PacketTarget with(Supplier<T> input) { return new PacketTarget((Entity) input.get()); }
}
