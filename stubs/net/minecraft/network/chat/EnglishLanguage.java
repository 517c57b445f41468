// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The English translations: every {@code assets/<ns>/lang/en_us.json} on the class path. Namespaces are found by
 * listing the {@code assets} folders of the class path roots (directories and jars); a key's dot-separated parts are
 * also tried as namespaces, for jars that hold no folder entries.
 */
final class EnglishLanguage {
    /**
     * Keeps one process-wide table, filled lazily on the first lookup from en_us.json files on the
     * class path and never reloaded; the game instead loads the selected language's files, with
     * English as fallback, through its resource manager on each resource reload.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EnglishLanguage.class);
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private static final Map<String, String> TRANSLATIONS = new HashMap<>();
    private static final Set<String> LOADED_NAMESPACES = new HashSet<>();
    private static final Set<String> LOADED_FILES = new HashSet<>();
    private static boolean scanned;

    private EnglishLanguage() {
    }

    /** The translation of {@code key} with its arguments filled in; the key itself when unknown. */
    static String format(String key, Object[] args) {
        String pattern = lookup(key);
        if (pattern == null) {
            return key;
        }
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if (matcher.group(2).equals("%")) {
                replacement = "%";
            } else {
                // Any conversion letter is filled in here like %s, so %d takes an argument too,
                // while the game's translatable text accepts only %s and %%.
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length ? argument(args[index]) : matcher.group();
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String argument(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    private static synchronized String lookup(String key) {
        ClassLoader loader = loader();
        if (!scanned) {
            scanned = true;
            scanAssetRoots(loader);
        }
        String value = TRANSLATIONS.get(key);
        if (value != null) {
            return value;
        }
        boolean loadedMore = false;
        for (String part : key.split("\\.")) {
            loadedMore |= loadNamespace(loader, part);
        }
        return loadedMore ? TRANSLATIONS.get(key) : null;
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : EnglishLanguage.class.getClassLoader();
    }

    private static void scanAssetRoots(ClassLoader loader) {
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                for (String namespace : namespacesUnder(root)) {
                    loadNamespace(loader, namespace);
                }
            }
        } catch (IOException exception) {
            LOGGER.warn("could not list assets: {}", exception.toString());
        }
    }

    private static Set<String> namespacesUnder(URL root) {
        Set<String> namespaces = new HashSet<>();
        try {
            if ("file".equals(root.getProtocol())) {
                try (Stream<Path> children = Files.list(Path.of(root.toURI()))) {
                    children.filter(Files::isDirectory).forEach(dir -> namespaces.add(dir.getFileName().toString()));
                }
            } else {
                URLConnection connection = root.openConnection();
                if (connection instanceof JarURLConnection jarConnection) {
                    JarFile jar = jarConnection.getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        Matcher matcher = LANG_ENTRY.matcher(entries.nextElement().getName());
                        if (matcher.matches()) {
                            namespaces.add(matcher.group(1));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            LOGGER.warn("could not list {}: {}", root, exception.toString());
        }
        return namespaces;
    }

    /** Loads every en_us.json of the namespace once; true when it added a file. */
    private static boolean loadNamespace(ClassLoader loader, String namespace) {
        if (!NAMESPACE.matcher(namespace).matches() || !LOADED_NAMESPACES.add(namespace)) {
            return false;
        }
        boolean loaded = false;
        try {
            Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                if (LOADED_FILES.add(file.toString())) {
                    load(file);
                    loaded = true;
                }
            }
        } catch (IOException exception) {
            LOGGER.warn("could not find {} translations: {}", namespace, exception.toString());
        }
        return loaded;
    }

    private static void load(URL file) {
        try (InputStream in = file.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("skipped {}: {}", file, exception.toString());
        }
    }
}
