// Stand-in for Minecraft's Screen: a title, a size set when shown, widgets added in init, and closing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    protected int f_96543_, f_96544_;
    public final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Shown by Minecraft.setScreen: takes the size, then builds its widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        // A new Font on each init; Minecraft's Screen takes the client's shared font instead.
        f_96547_ = new Font();
        f_96543_ = width;
        f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends Button> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        for (Button b : renderables) graphics.m_280653_(f_96547_, b.getMessage(), b.x + b.width / 2, b.y, 0xFFFFFF);
    }

    /**
     * Draws nothing, unlike Minecraft's background pass.
     */
    public void m_280273_(GuiGraphics graphics) {}

    public void m_7379_() { f_96541_.m_91152_(null); }
}
