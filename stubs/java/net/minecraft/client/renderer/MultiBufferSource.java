// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type. Its BufferSource counts
// the vertices each type receives and flushes them on endBatch, keeping the totals drawn.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> pending = new HashMap<>();
        /** Vertices flushed so far, by render type. */
        public final Map<RenderType, Integer> drawn = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                public VertexConsumer m_5483_(double x, double y, double z) { return this; }
                public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
                public VertexConsumer m_7421_(float u, float v) { return this; }
                public VertexConsumer m_7122_(int u, int v) { return this; }
                public VertexConsumer m_7120_(int u, int v) { return this; }
                public VertexConsumer m_5601_(float x, float y, float z) { return this; }
                public void m_5752_() { pending.merge(type, 1, Integer::sum); }
                public void m_7404_(int r, int g, int b, int a) {}
                public void m_141991_() {}
            };
        }

        public void m_109912_(RenderType type) {
            Integer n = pending.remove(type);
            if (n != null) drawn.merge(type, n, Integer::sum);
        }

        public void endBatch() {
            for (RenderType type : pending.keySet().toArray(new RenderType[0])) m_109912_(type);
        }
    }
}
