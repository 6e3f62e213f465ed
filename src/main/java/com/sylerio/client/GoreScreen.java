/*
 * Settings screen with four cycling buttons that write straight into the client config, plus a
 * Done button. After each click a button rebuilds its label from the stored config value, so
 * labels always show what is saved rather than screen state. Closing saves the client spec and
 * returns to the screen that opened this one.
 */
package com.sylerio.client;

import com.sylerio.config.SlicerConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** In-game gore settings (reachable from the mod menu screen). */
public final class GoreScreen extends Screen {

    /**
     * GORE_NAMES and GORE_AMOUNTS are parallel arrays indexed by gore level, so they must keep the
     * same length.
     */
    private static final String[] GORE_NAMES = {"Off", "Low", "Normal", "High", "Extreme"};
    private static final double[] GORE_AMOUNTS = {0.0, 0.5, 1.0, 2.0, 3.0};
    private static final int[] STAY = {30, 60, 300, 0}; // seconds, 0 = forever
    private static final int[] MAX_BODIES = {10, 20, 40};

    private final Screen parent;

    public GoreScreen(Screen parent) {
        super(Component.m_237113_("VR Slicer"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int x = f_96543_ / 2 - 100;
        int y = f_96544_ / 4;

        // Cycling button: Off / Low / Normal / High / Extreme.
        m_142416_(Button.m_253074_(goreLabel(), b -> {
            // Cycling past Extreme wraps to 0 (Off), which turns blood off instead of setting an
            // amount.
            int next = (goreLevel() + 1) % GORE_NAMES.length;
            SlicerConfig.CLIENT.blood.set(next > 0);
            SlicerConfig.CLIENT.bloodAmount.set(GORE_AMOUNTS[next]);
            b.m_93666_(goreLabel());
        }).m_252987_(x, y, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(bonesLabel(), b -> {
            SlicerConfig.CLIENT.bonesInCuts.set(!SlicerConfig.CLIENT.bonesInCuts.get());
            b.m_93666_(bonesLabel());
        }).m_252987_(x, y + 24, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(stayLabel(), b -> {
            // A value not in STAY, e.g. 45 s set in the config file, gives index -1, so the next
            // click picks STAY[0] = 30 s.
            int i = indexOf(STAY, SlicerConfig.CLIENT.corpseSeconds.get());
            SlicerConfig.CLIENT.corpseSeconds.set(STAY[(i + 1) % STAY.length]);
            b.m_93666_(stayLabel());
        }).m_252987_(x, y + 48, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(maxLabel(), b -> {
            // Same wrap as above: 40 steps back to 10, and an unlisted value such as 25 goes to
            // 10.
            int i = indexOf(MAX_BODIES, SlicerConfig.CLIENT.maxCorpses.get());
            SlicerConfig.CLIENT.maxCorpses.set(MAX_BODIES[(i + 1) % MAX_BODIES.length]);
            b.m_93666_(maxLabel());
        }).m_252987_(x, y + 72, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_()).m_252987_(x, y + 112, 200, 20).m_253136_());
    }

    private static int goreLevel() {
        if (!SlicerConfig.CLIENT.blood.get()) return 0;
        double amount = SlicerConfig.CLIENT.bloodAmount.get();
        // With blood on, the level is the nearest amount among Low..Extreme, e.g. 1.4 maps to
        // Normal (distance 0.4 versus 0.6). Ties keep the lower level because the comparison is
        // strict.
        int best = 1;
        for (int i = 1; i < GORE_AMOUNTS.length; i++) {
            if (Math.abs(GORE_AMOUNTS[i] - amount) < Math.abs(GORE_AMOUNTS[best] - amount)) best = i;
        }
        return best;
    }

    private static Component goreLabel() {
        return Component.m_237113_("Gore: " + GORE_NAMES[goreLevel()]);
    }

    private static Component bonesLabel() {
        return Component.m_237113_("Bones in cuts: " + (SlicerConfig.CLIENT.bonesInCuts.get() ? "On" : "Off"));
    }

    private static Component stayLabel() {
        int s = SlicerConfig.CLIENT.corpseSeconds.get();
        return Component.m_237113_("Bodies and blood stay: "
                + (s == 0 ? "Forever" : s >= 60 ? (s / 60) + " min" : s + " s"));
    }

    private static Component maxLabel() {
        return Component.m_237113_("Most bodies at once: " + SlicerConfig.CLIENT.maxCorpses.get()
                + " (fewer = smoother)");
    }

    private static int indexOf(int[] values, int v) {
        for (int i = 0; i < values.length; i++) if (values[i] == v) return i;
        return -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        // The title is centred 20 pixels above the first button row.
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 4 - 20, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public void m_7379_() {
        // Config set calls only change values in memory; they are written to disk here, when Done
        // closes the screen.
        SlicerConfig.CLIENT_SPEC.save();
        f_96541_.m_91152_(parent);
    }
}
