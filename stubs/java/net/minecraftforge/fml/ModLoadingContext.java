// Stand-in for Forge's ModLoadingContext: config registration and extension points of the mod.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<Class<?>, Supplier<?>> extensionPoints = new ConcurrentHashMap<>();

    private ModLoadingContext() {}

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Binds the spec to config/sylerio-<type>.toml under the working directory, reading or creating it. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.bind(Path.of("config", "sylerio-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    /** Host side: the registered extension, made by its supplier, or empty. */
    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        Supplier<?> s = extensionPoints.get(point);
        return s == null ? Optional.empty() : Optional.of(point.cast(s.get()));
    }
}
