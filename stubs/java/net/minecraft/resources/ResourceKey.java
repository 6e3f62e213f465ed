// Stand-in for Minecraft's ResourceKey: a registry name plus a location.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {}
