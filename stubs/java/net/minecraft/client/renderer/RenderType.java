// Stand-in for Minecraft's RenderType: a named layer (here textured entity quads) with its vertex format and mode.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.format = format;
        this.mode = mode;
    }

    private static RenderType entity(String kind, ResourceLocation texture) {
        return TYPES.computeIfAbsent(kind + "(" + texture + ")",
                n -> new RenderType(n, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS));
    }

    /** Opaque entity quads. */
    public static RenderType m_110458_(ResourceLocation texture) { return entity("entity_solid", texture); }
    /** Blended entity quads. */
    public static RenderType m_110473_(ResourceLocation texture) { return entity("entity_translucent", texture); }
    /** Alpha-tested entity quads, as the entity renderer draws models. */
    public static RenderType entityCutout(ResourceLocation texture) { return entity("entity_cutout", texture); }

    public VertexFormat m_110508_() { return format; }
    public VertexFormat.Mode m_173186_() { return mode; }

    @Override public String toString() { return name; }
}
