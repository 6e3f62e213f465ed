// Stand-in for Minecraft's MutableComponent: literal text with one formatting style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {

    private final String text;
    private ChatFormatting style;

    MutableComponent(String text) {
        this.text = text;
    }

    /**
     * Each call replaces the one stored formatting; Minecraft's withStyle adds the formatting to
     * the existing style.
     */
    public MutableComponent m_130940_(ChatFormatting style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return style == null ? text : "[" + style + "]" + text;
    }
}
