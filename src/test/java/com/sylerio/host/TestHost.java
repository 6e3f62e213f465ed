/*
 * Gives every test a fresh start by removing the config directory before starting the host, and
 * offers the same cleanup for use after a test.
 */
package com.sylerio.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.Host;

/** Starts the stand-in host on fresh config files (the tests share one working directory). */
public final class TestHost {
    private TestHost() {}

    public static Host start(Dist dist) {
        deleteConfigs();
        return Host.start(dist);
    }

    public static void deleteConfigs() {
        try (Stream<Path> files = Files.exists(Path.of("config")) ? Files.walk(Path.of("config")) : Stream.empty()) {
            // Reverse path order lists a directory's contents before the directory itself, so each
            // directory is already empty when its own delete runs; try-with-resources closes the
            // walk.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
