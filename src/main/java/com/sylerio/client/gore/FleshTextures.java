/*
 * Builds each blood type's cut-surface texture on first request and reuses it afterwards.
 * texture() checks the cache, runs generate() on a miss, registers the image with the client
 * texture manager under a per-type name, and stores that name. renderType() wraps the same texture
 * in a render type. generate() blends an 8x8 grid of random values up to 32 pixels and maps each
 * value to one of the four palette colours.
 */
package com.sylerio.client.gore;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Procedural cut-surface textures: generated once per {@link BloodType} as a 32x32
 * value-noise texture in the type's palette, with fibre streaks for flesh and rotten types.
 */
public final class FleshTextures {
    private static final int SIZE = 32;
    /**
     * Filled only by texture() and never cleared, so each type is generated and registered at most
     * once.
     */
    private static final Map<BloodType, ResourceLocation> TEXTURES = new EnumMap<>(BloodType.class);

    private FleshTextures() {}

    public static RenderType renderType(BloodType type) {
        return RenderType.m_110458_(texture(type));
    }

    public static ResourceLocation texture(BloodType type) {
        ResourceLocation loc = TEXTURES.get(type);
        if (loc == null) {
            // Gives, e.g., "sylerio:dynamic/cut_flesh".
            loc = new ResourceLocation("sylerio", "dynamic/cut_" + type.name().toLowerCase(Locale.ROOT));
            Minecraft.m_91087_().m_91097_().m_118495_(loc, new DynamicTexture(generate(type)));
            TEXTURES.put(type, loc);
        }
        return loc;
    }

    private static NativeImage generate(BloodType type) {
        // A fixed seed per ordinal gives each type the same texture every run; FLESH, ordinal 0,
        // gets seed 17.
        Random r = new Random(type.ordinal() * 9973L + 17L);
        float[][] noise = new float[8][8];
        for (float[] row : noise) for (int i = 0; i < row.length; i++) row[i] = r.nextFloat();

        boolean organic = type == BloodType.FLESH || type == BloodType.ROTTEN;
        NativeImage img = new NativeImage(SIZE, SIZE, false);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                float fx = x / 4f, fy = y / 4f; // 8x8 noise grid smoothly upscaled to 32x32
                int xi = (int) fx, yi = (int) fy;
                float tx = smooth(fx - xi), ty = smooth(fy - yi);
                // Masking with 7 wraps the grid, so the texture tiles seamlessly: at x=31, xi is 7
                // and its right neighbour is cell 0.
                float c00 = noise[yi & 7][xi & 7], c10 = noise[yi & 7][(xi + 1) & 7];
                float c01 = noise[(yi + 1) & 7][xi & 7], c11 = noise[(yi + 1) & 7][(xi + 1) & 7];
                float n = lerp(lerp(c00, c10, tx), lerp(c01, c11, tx), ty);
                n = n * 0.75f + r.nextFloat() * 0.25f;   // fine grain over the value noise
                // Example: row 0, pixels 0 to 3 give 0 mod 9 and darken; the offset can push n
                // below zero, which still maps to dark.
                if (organic && ((y * 7 + (x >> 2) * 3) % 9 == 0)) n -= 0.18f; // sinew streaks
                int colour;
                if (n < 0.32f) colour = type.palette[0];       // dark
                else if (n < 0.62f) colour = type.palette[1];  // mid
                else if (n < 0.86f) colour = type.palette[2];  // light
                else colour = type.palette[3];                 // accent
                img.m_84988_(x, y, abgr(colour));
            }
        }
        return img;
    }

    /**
     * Smoothstep has zero slope at 0 and 1, hiding the grid edges.
     */
    private static float smooth(float t) { return t * t * (3f - 2f * t); }
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /**
     * Example: 0x9E1B1F becomes 0xFF1F1B9E, with opaque alpha, blue high and red low.
     */
    private static int abgr(int rgb) {
        int rr = (rgb >> 16) & 0xFF, gg = (rgb >> 8) & 0xFF, bb = rgb & 0xFF;
        return 0xFF000000 | (bb << 16) | (gg << 8) | rr;
    }
}
