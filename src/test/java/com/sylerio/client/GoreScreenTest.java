/*
 * Drives the config screen opened from the Mods menu. The screen draws the current settings as
 * labels, and each button press changes one client setting in memory. Only Done saves the file and
 * returns to the parent screen.
 */
package com.sylerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylerio.config.SlicerConfig;
import com.sylerio.host.TestHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.Host;

import org.junit.jupiter.api.Test;

class GoreScreenTest {
    /**
     * Returns the label after the press, so each assertion sees the choice the press made.
     */
    private static String press(Button b) {
        b.onPress();
        return b.getMessage().getString();
    }

    @Test
    void theModsMenuScreenCyclesGoreSettingsAndDoneSavesAndGoesBack() throws IOException {
        Host host = TestHost.start(Dist.CLIENT);
        SlicerConfig.CLIENT.corpseSeconds.set(45); // edited by hand: not one of the screen's choices
        Screen parent = new Screen(Component.m_237113_("Mods")) {};
        host.mc.m_91152_(parent);
        Screen screen = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(host.mc, parent);
        host.mc.m_91152_(screen);
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, 0, 0, 0);
        // The hand-set 45 is shown as it stands rather than snapped to one of the choices.
        assertEquals(List.of("VR Slicer", "Gore: Normal", "Bones in cuts: On", "Bodies and blood stay: 45 s",
                "Most bodies at once: 20 (fewer = smoother)", "Done"), g.text);

        List<Button> b = screen.renderables;
        // Gore cycles from Normal to High, which sets bloodAmount to 2.0. Two more presses reach
        // Off, which turns blood off and, as the saved file shows, sets bloodAmount to 0.0.
        assertEquals("Gore: High", press(b.get(0)));
        assertEquals(2.0, SlicerConfig.CLIENT.bloodAmount.get());
        press(b.get(0));
        assertEquals("Gore: Off", press(b.get(0)));
        assertFalse(SlicerConfig.CLIENT.blood.get());
        assertEquals("Bones in cuts: Off", press(b.get(1)));
        // From the off-list value 45 the next choice is 30 s, then 1 min, which is saved as 60.
        assertEquals("Bodies and blood stay: 30 s", press(b.get(2)));
        assertEquals("Bodies and blood stay: 1 min", press(b.get(2)));
        assertEquals("Most bodies at once: 40 (fewer = smoother)", press(b.get(3)));
        Path toml = Path.of("config", "sylerio-client.toml");
        // Before Done the file still holds maxCorpses = 20, so presses change only the in-memory
        // values.
        assertTrue(Files.readString(toml).contains("maxCorpses = 20"));

        // Button 4 is Done: it must put the parent back as mc.screen and write all five edited
        // values.
        press(b.get(4));
        assertSame(parent, host.mc.screen);
        String saved = Files.readString(toml);
        for (String line : List.of("blood = false", "bloodAmount = 0.0", "bonesInCuts = false", "corpseSeconds = 60",
                "maxCorpses = 40")) {
            assertTrue(saved.contains(line), line);
        }
    }
}
