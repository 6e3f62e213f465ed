// Stand-in for Minecraft's chat Component: plain text only.
package net.minecraft.network.chat;

public interface Component {

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
