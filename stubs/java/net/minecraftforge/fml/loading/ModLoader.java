// Stand-in for Forge's mod loading (host side): finds the mod's classes, constructs it, registers its subscribers.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

public final class ModLoader {

    private static final String MOD_PACKAGE = "com/sylerio/";
    private static final String MIXIN_PACKAGE = "com/sylerio/mixin/";

    private static volatile Dist current;
    private static final Set<String> loadedMods = ConcurrentHashMap.newKeySet();

    private ModLoader() {}

    /** The dist given to load(); before that, the one named by the sylerio.dist system property. */
    public static Dist dist() {
        Dist d = current;
        return d != null ? d : distFromProperty();
    }

    static Dist distFromProperty() {
        String p = System.getProperty("sylerio.dist", "");
        return p.equals("DEDICATED_SERVER") || p.equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
    }

    /** Ids of the mods whose @Mod class was found by load(). */
    public static Set<String> loadedMods() {
        return Collections.unmodifiableSet(loadedMods);
    }

    /**
     * Sets the dist, constructs the @Mod class and registers every @Mod.EventBusSubscriber class whose dists include
     * this one on MinecraftForge.EVENT_BUS. Classes are loaded without being initialised.
     */
    public static synchronized void load(Dist dist) {
        current = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : findClassNames(loader)) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Class<?>> modClasses = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).toList();
        // Exactly one @Mod class is accepted, unlike Forge, which loads every mod it finds.
        if (modClasses.size() != 1) throw new IllegalStateException("Expected one @Mod class, found " + modClasses);
        Class<?> modClass = modClasses.get(0);
        loadedMods.add(modClass.getAnnotation(Mod.class).value());
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Every matching subscriber goes on MinecraftForge.EVENT_BUS, unlike Forge, where a
            // subscriber can ask for its mod's own event bus instead.
            if (sub != null && Arrays.asList(sub.value()).contains(dist)) MinecraftForge.EVENT_BUS.register(c);
        }
    }

    /** Class names under com/sylerio (except the mixins) in every class path root that holds a META-INF/mods.toml. */
    private static Set<String> findClassNames(ClassLoader loader) {
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        jar.stream().forEach(e -> addClassName(names, e.getName()));
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    Path dir = root.resolve(MOD_PACKAGE);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.forEach(f -> addClassName(names, root.relativize(f).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static void addClassName(Set<String> names, String entry) {
        if (entry.startsWith(MOD_PACKAGE) && !entry.startsWith(MIXIN_PACKAGE) && entry.endsWith(".class")
                && !entry.contains("-")) {
            names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }
}
