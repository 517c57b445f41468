// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shape of a config file: its values (each with a dotted path, a default, a check and a
 * comment) and its section comments, backed by a TOML file once {@link #load loaded}.
 */
public class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Reads the file into this spec. A missing file is written with every default and comment; a
     * value that is missing, of the wrong type or out of range is set to its default and the file
     * is saved corrected. A file that is not TOML fails.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().sync().build();
        if (existed) {
            loaded.load();
        } else {
            LOGGER.info("Config file {} not found, writing the defaults", file);
        }
        boolean changed = !existed;
        for (ConfigValue<?> value : values) {
            Object raw = loaded.get(value.path);
            if (raw == null || !value.validator.test(raw)) {
                if (existed) {
                    LOGGER.warn("Config {}: {} was {}, corrected to its default {}", file,
                            String.join(".", value.path), raw, value.defaultValue);
                }
                loaded.set(value.path, value.defaultValue);
                changed = true;
            }
            if (value.comment != null) loaded.setComment(value.path, value.comment);
        }
        sectionComments.forEach(loaded::setComment);
        if (config != null) config.close();
        config = loaded;
        if (changed) loaded.save();
    }

    /** Writes the current values to the file. */
    public void save() {
        loadedConfig().save();
    }

    private CommentedFileConfig loadedConfig() {
        if (config == null) throw new IllegalStateException("Cannot use a config value before the config is loaded");
        return config;
    }

    /** One value of the config. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            // Read from the file config on every call; NeoForge caches the value until the config
            // reloads.
            return (T) loadedSpec().loadedConfig().get(path);
        }

        /** Changes the value in memory; {@link ModConfigSpec#save} writes it. */
        public void set(T value) {
            loadedSpec().loadedConfig().set(path, value);
        }

        private ModConfigSpec loadedSpec() {
            if (spec == null) throw new IllegalStateException("Config value " + String.join(".", path) + " is not built");
            return spec;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, raw -> raw instanceof Boolean, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, raw -> raw instanceof Integer number && number >= min && number <= max, comment);
        }
    }

    /** Collects values and sections in the order they are defined. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        /** The comment of the next value or section; one line each. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        /** Opens a section; values defined until the matching {@link #pop} go inside it. */
        public Builder push(String name) {
            currentPath.addAll(Arrays.asList(name.split("\\.")));
            String comment = takeComment();
            if (comment != null) sectionComments.put(List.copyOf(currentPath), comment);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            currentPath.removeLast();
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        /** A value kept only while {@code validator} accepts what the file holds. */
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, validator, takeComment()));
        }

        /** An integer kept only while it lies in {@code [min, max]}. */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            String comment = takeComment();
            String range = "Range: " + min + " ~ " + max;
            return add(new IntValue(fullPath(path), defaultValue, min, max,
                    comment == null ? range : comment + "\n" + range));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() for " + currentPath);
            ModConfigSpec spec = new ModConfigSpec(values, sectionComments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }
    }
}
