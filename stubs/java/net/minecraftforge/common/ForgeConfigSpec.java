// Stand-in for Forge's ForgeConfigSpec: typed config values in sections, kept in a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.commons.lang3.tuple.Pair;

public final class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Host side: binds the spec to a file. Values are read from it when it exists; missing, wrong-typed or
     * out-of-range values fall back to their defaults and the corrected file is written.
     */
    public synchronized void bind(Path file) {
        this.file = file;
        CommentedConfig data = null;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                data = new TomlParser().parse(r);
            } catch (IOException | ParsingException e) {
                data = null;
            }
        }
        boolean rewrite = data == null;
        for (ConfigValue<?> v : values) {
            if (!v.load(data == null ? null : data.get(v.path))) rewrite = true;
        }
        if (rewrite) save();
    }

    /** Writes the live values with their comments to the bound file; does nothing before binding. */
    public synchronized void save() {
        if (file == null) return;
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.get());
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static final class Builder {

        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> section = new ArrayList<>();
        private String comment;

        /** The comment for the next value or section. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            if (comment != null) sectionComments.put(List.copyOf(section), takeComment(null));
            return this;
        }

        public Builder pop() {
            if (section.isEmpty()) throw new IllegalStateException("pop() without push()");
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(List.of(name)), takeComment(null), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(List.of(name)), takeComment(range(min, max)), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(List.of(name)), takeComment(range(min, max)), defaultValue, min, max));
        }

        /** A list whose every element passes {@code elementValidator}; an empty list is allowed. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            Function<Object, List<? extends T>> adapt = o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)
                    ? (List<? extends T>) List.copyOf(l) : null;
            return add(new ConfigValue<>(path(path), takeComment(null), defaultSupplier, adapt));
        }

        /** Runs {@code maker} on this builder, then builds the spec from what it defined. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> maker) {
            T made = maker.apply(this);
            if (!section.isEmpty()) throw new IllegalStateException("push() without pop(): " + section);
            return Pair.of(made, new ForgeConfigSpec(values, sectionComments));
        }

        private List<String> path(List<String> name) {
            List<String> p = new ArrayList<>(section);
            p.addAll(name);
            return List.copyOf(p);
        }

        private String takeComment(String extra) {
            String c = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return c;
        }

        private static String range(Object min, Object max) {
            return "Range: " + min + " ~ " + max;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> path = ((ConfigValue<?>) value).path;
            if (values.stream().anyMatch(v -> v.path.equals(path))) {
                throw new IllegalArgumentException("Config value defined twice: " + path);
            }
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {

        private final List<String> path;
        private final String comment;
        private final Supplier<T> defaultSupplier;
        // Turns a value read from the file into T, or null when it has the wrong type or is out of range.
        private final Function<Object, T> adapt;
        private volatile T value;

        private ConfigValue(List<String> path, String comment, Supplier<T> defaultSupplier, Function<Object, T> adapt) {
            this.path = path;
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.adapt = adapt;
            this.value = defaultSupplier.get();
        }

        /**
         * Before bind this gives the default, whereas Forge's ConfigValue.get throws
         * IllegalStateException while its config is not loaded.
         */
        public T get() {
            return value;
        }

        public void set(T newValue) {
            value = newValue;
        }

        /** Takes a value read from the file; false (and the default) when it is missing or invalid. */
        private boolean load(Object raw) {
            T adapted = raw == null ? null : adapt.apply(raw);
            // Out-of-range numbers fall back to the default here, whereas Forge's range correction
            // moves them to the nearest bound: 150 in a range of 0 ~ 100 gives the default here
            // but 100 in Forge.
            value = adapted == null ? defaultSupplier.get() : adapted;
            return adapted != null;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, () -> defaultValue, o -> o instanceof Boolean b ? b : null);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, () -> defaultValue,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min
                            && ((Number) o).longValue() <= max ? ((Number) o).intValue() : null);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        private DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, () -> defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
