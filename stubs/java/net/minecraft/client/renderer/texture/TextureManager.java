// Stand-in for Minecraft's TextureManager: textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /**
     * Minecraft's also closes the texture replaced.
     */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) { textures.put(location, texture); }
}
