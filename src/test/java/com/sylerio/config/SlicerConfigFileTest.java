/*
 * Writes and reads the mod's TOML config files through spec registration. It checks that
 * hand-edited values are loaded, that invalid ones are replaced by defaults and written back with
 * their comments, and that a changed value is saved to disk. Files are parsed back with the TOML
 * parser to see what actually landed in them.
 */
package com.sylerio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.sylerio.host.TestHost;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SlicerConfigFileTest {

    /**
     * Both tests write into the shared config directory; deleting it afterwards keeps edited
     * values out of later tests.
     */
    @AfterEach
    void leaveNoEditedFilesForOtherTests() {
        TestHost.deleteConfigs();
    }

    private static CommentedConfig read(Path file) throws Exception {
        try (var r = Files.newBufferedReader(file)) {
            return new TomlParser().parse(r);
        }
    }

    @Test
    void editedValuesAreReadAndBadOnesGoBackToDefaults() throws Exception {
        Path file = Path.of("config", "sylerio-common.toml");
        Files.createDirectories(file.getParent());
        // minSliceSpeed is written as the integer 7 yet read back as 7.0. mobSpeed 99.0 lies
        // outside its 0.5 to 3.0 range, and smarterMobs holds a string where a boolean belongs, so
        // both fall back to their defaults, 1.25 and true.
        Files.writeString(file, """
                [slicing]
                minSliceSpeed = 7
                extraSlicingItems = ["minecraft:stick"]
                [mobs]
                mobSpeed = 99.0
                smarterMobs = "yes"
                """);
        // The values are checked right after this registration, so the file has to be in place
        // before it runs.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SlicerConfig.COMMON_SPEC);

        assertEquals(7.0, SlicerConfig.COMMON.minSliceSpeed.get());
        assertEquals(List.of("minecraft:stick"), SlicerConfig.COMMON.extraSlicingItems.get());
        assertEquals(1.25, SlicerConfig.COMMON.mobSpeed.get());
        assertTrue(SlicerConfig.COMMON.smarterMobs.get());
        CommentedConfig written = read(file);
        assertEquals(1.25, written.<Double>get("mobs.mobSpeed"));
        assertEquals(true, written.<Boolean>get("mobs.smarterMobs"));
        // slicePlayers was absent from the edited file, so its default false is written in
        // alongside the corrected values.
        assertEquals(false, written.<Boolean>get("slicing.slicePlayers"));
        assertEquals("Hostile mob speed multiplier.\nRange: 0.5 ~ 3.0", written.getComment("mobs.mobSpeed"));
    }

    @Test
    void saveWritesAChangedValue() throws Exception {
        Path file = Path.of("config", "sylerio-client.toml");
        // Deleting first makes registration create the file from defaults, so maxCorpses reads 20
        // before any change.
        TestHost.deleteConfigs();
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SlicerConfig.CLIENT_SPEC);
        assertEquals(20, read(file).<Integer>get("bodies.maxCorpses"));

        SlicerConfig.CLIENT.maxCorpses.set(50);
        // set changes the value in memory and save writes it, after which the file reads 50 and
        // the top-level haptics key keeps its default.
        SlicerConfig.CLIENT_SPEC.save();
        assertEquals(50, read(file).<Integer>get("bodies.maxCorpses"));
        assertEquals(true, read(file).<Boolean>get("haptics"));
    }
}
