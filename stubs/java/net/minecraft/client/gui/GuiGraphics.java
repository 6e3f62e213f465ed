// Stand-in for Minecraft's GuiGraphics: records the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> text = new ArrayList<>();

    public void m_280653_(Font font, Component message, int x, int y, int color) { text.add(message.getString()); }
}
