// Stand-in for Minecraft's Font (only passed to the text drawing calls).
package net.minecraft.client.gui;

public class Font {}
