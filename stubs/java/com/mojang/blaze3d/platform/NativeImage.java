// Stand-in for Minecraft's NativeImage: an in-memory ABGR pixel grid.
package com.mojang.blaze3d.platform;

public class NativeImage {

    private final int width;
    private final int height;
    private final int[] pixels;

    /** Java arrays start zeroed, so the clear flag changes nothing here. */
    public NativeImage(int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        return y * width + x;
    }
}
