/*
 * Keeps one world's Wheel profile cached in memory and mirrors it to a JSON file. profile() loads
 * lazily, update applies an operation to the cached profile and writes only when the result
 * differs, and reload drops the cache so the next read goes back to disk. A missing file is seeded
 * from the supplied legacy page, and an unreadable one is copied aside and replaced with defaults.
 * encode and decode map between the profile and format-version-4 JSON, with a null entry for each
 * empty slot.
 */
package dev.ixtelio.tensurawheelie.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ixtelio.tensurawheelie.TensuraWheelie;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.DynamicWheelIdentity;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;
import dev.ixtelio.tensurawheelie.wheel.WheelSlot;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.resources.ResourceLocation;

/** Loads, maps and persists the multi-page Wheel profile. */
public final class WheelProfileStore {
    static final int FORMAT_VERSION = 4;
    /**
     * A fixed id for the page built from the legacy source, so every migration gives that page the
     * same id.
     */
    static final UUID LEGACY_MIGRATED_PAGE_ID = UUID.fromString("dc661fee-804f-303b-b22c-1370c0257d3d");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    private final Supplier<WheelPage> legacyPage;
    /**
     * Null until the first read and again after reload(); guarded by this instance's lock.
     */
    private WheelProfile profile;

    public WheelProfileStore(Path path, Supplier<WheelPage> legacyPage) {
        this.path = path;
        this.legacyPage = legacyPage;
    }

    public synchronized WheelProfile profile() {
        if (profile == null) {
            profile = load();
        }
        return profile;
    }

    public synchronized WheelProfile update(UnaryOperator<WheelProfile> operation) {
        // Calling profile() first means the operation always receives a loaded profile, never
        // null.
        WheelProfile updated = operation.apply(profile());
        // When the operation returns a profile equal to the cached one, nothing is written and the
        // cached instance is returned.
        if (!updated.equals(profile)) {
            profile = updated;
            save(updated);
        }
        return profile;
    }

    public synchronized void reload() {
        // Only the cache is cleared; the file is read again on the next profile() call.
        profile = null;
    }

    private WheelProfile load() {
        if (Files.notExists(path)) {
            // With no file yet, the legacy supplier provides the name, slots and selection for a
            // one-page profile, which is written at once so later loads read the file instead.
            WheelPage source = legacyPage.get();
            WheelPage pageOne = new WheelPage(
                    LEGACY_MIGRATED_PAGE_ID,
                    source.name(),
                    source.slots(),
                    source.selectedSlot());
            // Current page index 0 selects the single migrated page.
            WheelProfile migrated = new WheelProfile(List.of(pageOne), 0);
            save(migrated);
            return migrated;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            return decode(root);
        } catch (Exception exception) {
            // The unreadable file is copied aside first, so resetting it does not lose its pages.
            Path backup = path.resolveSibling(path.getFileName() + "." + System.currentTimeMillis() + ".bak");
            TensuraWheelie.LOGGER.error("Could not load {}; keeping it as {} and resetting the Wheelie profile to the eight-slot format", path, backup, exception);
            WheelProfile defaults = WheelProfile.defaults();
            try {
                // The millisecond timestamp in the backup name keeps repeated failures from
                // overwriting earlier backups; two failures in the same millisecond share a name
                // and REPLACE_EXISTING keeps the later copy.
                Files.copy(path, backup, StandardCopyOption.REPLACE_EXISTING);
                // Defaults overwrite the file only after the copy succeeded; if the copy throws,
                // save is skipped, the unreadable file stays in place, and this session uses the
                // defaults in memory only.
                save(defaults);
            } catch (IOException backupFailure) {
                TensuraWheelie.LOGGER.error("Could not back up {}; leaving it unchanged", path, backupFailure);
            }
            return defaults;
        }
    }

    private void save(WheelProfile value) {
        try {
            Files.createDirectories(path.getParent());
            // The JSON is written in full to a .tmp sibling and then moved over the target, so
            // with an atomic move a reader sees either the old file or the complete new one.
            Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temporary, GSON.toJson(encode(value)), StandardCharsets.UTF_8);
            try {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // Fallback for filesystems without atomic moves: still a move that replaces the
                // target, but without the atomicity guarantee.
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // Failures are only logged; the cached profile already holds the new value, so memory
            // and disk differ until a later save succeeds.
            TensuraWheelie.LOGGER.error("Could not persist Wheelie profile {}", path, exception);
        }
    }

    static JsonObject encode(WheelProfile profile) {
        JsonObject root = new JsonObject();
        root.addProperty("formatVersion", FORMAT_VERSION);
        // currentPage and each page's selectedSlot are written as plain integer indices.
        root.addProperty("currentPage", profile.currentPage());

        JsonArray pages = new JsonArray();
        for (WheelPage page : profile.pages()) {
            JsonObject pageJson = new JsonObject();
            pageJson.addProperty("id", page.id().toString());
            pageJson.addProperty("name", page.name());
            pageJson.addProperty("selectedSlot", page.selectedSlot());

            JsonArray slots = new JsonArray();
            for (WheelSlot slot : page.slots()) {
                // Empty slots become JSON null, so the array keeps one entry per slot position and
                // decode can use the array index as the slot number.
                if (slot.desiredBinding().isEmpty()) {
                    slots.add(JsonNull.INSTANCE);
                    continue;
                }
                DesiredWheelBinding binding = slot.desiredBinding().orElseThrow();
                JsonObject bindingJson = new JsonObject();
                bindingJson.addProperty("skillId", binding.skillId().toString());
                bindingJson.addProperty("mode", binding.mode());
                // dynamicIdentity is written only when present, and decodeBinding reads its
                // absence as no dynamic identity.
                binding.dynamicIdentity().ifPresent(identity -> {
                    JsonObject dynamic = new JsonObject();
                    dynamic.addProperty("subSkillId", identity.subSkillId().toString());
                    dynamic.addProperty("subSkillMode", identity.subSkillMode());
                    bindingJson.add("dynamicIdentity", dynamic);
                });
                slots.add(bindingJson);
            }
            pageJson.add("slots", slots);
            pages.add(pageJson);
        }
        root.add("pages", pages);
        return root;
    }

    static WheelProfile decode(JsonObject root) {
        // A missing formatVersion makes get return null and this call throw, which load handles
        // the same way as a wrong version.
        int version = root.get("formatVersion").getAsInt();
        // There is no upgrade path: any other version throws, and load() then backs the file up
        // and resets the profile to defaults.
        if (version != FORMAT_VERSION) {
            throw new IllegalArgumentException("Unsupported Wheelie profile format");
        }

        JsonArray pageArray = root.getAsJsonArray("pages");
        List<WheelPage> pages = new ArrayList<>();
        for (JsonElement element : pageArray) {
            JsonObject pageJson = element.getAsJsonObject();
            JsonArray slotArray = pageJson.getAsJsonArray("slots");
            // Each page must hold exactly SLOTS_PER_PAGE entries; a shorter or longer array
            // rejects the whole file instead of being padded or cut.
            if (slotArray.size() != WheelPage.SLOTS_PER_PAGE) {
                throw new IllegalArgumentException("Persisted Wheel page does not contain eight slots");
            }
            List<WheelSlot> slots = new ArrayList<>(WheelPage.SLOTS_PER_PAGE);
            for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
                JsonElement slotElement = slotArray.get(index);
                Optional<DesiredWheelBinding> binding = slotElement.isJsonNull()
                        ? Optional.empty()
                        : Optional.of(decodeBinding(slotElement.getAsJsonObject()));
                // The slot number comes from the array position, not from anything stored in the
                // JSON.
                slots.add(new WheelSlot(index, binding));
            }

            // name is optional and decodes to an empty string, while id and selectedSlot are
            // required and throw when missing.
            pages.add(new WheelPage(
                    UUID.fromString(pageJson.get("id").getAsString()),
                    pageJson.has("name") ? pageJson.get("name").getAsString() : "",
                    slots,
                    pageJson.get("selectedSlot").getAsInt()));
        }
        return new WheelProfile(pages, root.get("currentPage").getAsInt());
    }

    private static DesiredWheelBinding decodeBinding(JsonObject json) {
        ResourceLocation skillId = ResourceLocation.parse(json.get("skillId").getAsString());
        // A missing mode defaults to 0, while skillId is required.
        int mode = json.has("mode") ? json.get("mode").getAsInt() : 0;
        if (!json.has("dynamicIdentity")) {
            return new DesiredWheelBinding(skillId, mode);
        }

        // Once dynamicIdentity is present, both subSkillId and subSkillMode are required; neither
        // has a default.
        JsonObject dynamic = json.getAsJsonObject("dynamicIdentity");
        return new DesiredWheelBinding(
                skillId,
                mode,
                Optional.of(new DynamicWheelIdentity(
                        ResourceLocation.parse(dynamic.get("subSkillId").getAsString()),
                        dynamic.get("subSkillMode").getAsInt())));
    }
}
