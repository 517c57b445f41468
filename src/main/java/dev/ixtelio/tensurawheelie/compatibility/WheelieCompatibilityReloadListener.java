/*
 * Loads compatibility contract JSON from data packs under wheelie/compatibility and parses each
 * resource against the live skill registry. The results are collected into one snapshot builder,
 * which is then published as the server snapshot. Resources are handled in id order, so duplicate
 * detection and warnings come out the same on every reload. After the build, every invalid entry's
 * diagnostics are logged, and only then is the server handle replaced. A runtime exception
 * anywhere before the swap leaves the previous snapshot in place.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import dev.ixtelio.tensurawheelie.TensuraWheelie;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.subclass.ISubAbilityModeHolder;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class WheelieCompatibilityReloadListener extends SimpleJsonResourceReloadListener {
    public static final String DIRECTORY = "wheelie/compatibility";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public WheelieCompatibilityReloadListener() { super(GSON, DIRECTORY); }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources,
            ResourceManager resourceManager, ProfilerFiller profiler) {
        try {
            WheelieCompatibilitySnapshot.Builder builder = new WheelieCompatibilitySnapshot.Builder();
            // Used only for the summary log; it counts enabled resources, not the declarations
            // they produced.
            long applicableResources = resources.keySet().stream()
                    .filter(WheelieCompatibilityReloadListener::gameTestResourceEnabled)
                    .count();
            resources.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey(Comparator.comparing(ResourceLocation::toString)))
                    .filter(entry -> gameTestResourceEnabled(entry.getKey()))
                    .forEach(entry -> {
                        WheelieContractParser.ParseOutcome parsed
                                = WheelieContractParser.parse(entry.getKey(), entry.getValue(),
                                        WheelieCompatibilityReloadListener::skillShape);
                        // A rejected outcome still adds whatever declarations the parser returned,
                        // then logs its diagnostics against the source resource; an accepted
                        // outcome only adds declarations.
                        if (!parsed.accepted()) {
                            parsed.declarations().forEach(declaration ->
                                    builder.add(declaration.key(), declaration.result()));
                            parsed.diagnostics().forEach(diagnostic ->
                                    WheelieContractWarnings.warn(entry.getKey(), diagnostic));
                            return;
                        }
                        parsed.declarations().forEach(declaration ->
                                builder.add(declaration.key(), declaration.result()));
                    });
            WheelieCompatibilitySnapshot snapshot = builder.build();
            // Entries come sorted by skill then mode; each invalid one, including keys made
            // invalid by duplicate declarations, is logged under a synthetic
            // conflict/namespace/path id.
            for (Map.Entry<SkillModeKey, WheelieContractResult> entry : snapshot.entries()) {
                if (entry.getValue().status() == WheelieContractResult.Status.INVALID) {
                    entry.getValue().diagnostics().forEach(diagnostic ->
                            WheelieContractWarnings.warn(
                                    ResourceLocation.fromNamespaceAndPath("tensura_wheelie", "conflict/"
                                            + entry.getKey().skillId().getNamespace()
                                            + "/" + entry.getKey().skillId().getPath()),
                                    diagnostic));
                }
            }
            // Reached only after the build and warnings succeeded, so a failed reload never
            // publishes a partial snapshot.
            WheelieCompatibilityRegistry.replaceServer(snapshot);
            TensuraWheelie.LOGGER.info("Loaded Wheelie compatibility contracts: standardModes={},"
                    + " specialModes={}, resources={}", snapshot.standardCount(),
                    snapshot.specialCount(), applicableResources);
        } catch (RuntimeException exception) {
            TensuraWheelie.LOGGER.error("Wheelie compatibility reload failed before atomic swap;"
                    + " retaining the previous registry", exception);
        }
    }

    /**
     * Describes a skill to the parser: empty if unregistered, else the mode count of a fresh
     * default instance (negative counts become 0) and whether the skill holds sub-ability modes.
     */
    private static Optional<WheelieContractParser.SkillShape> skillShape(ResourceLocation skillId) {
        if (!SkillAPI.getSkillRegistry().contains(skillId)) return Optional.empty();
        ManasSkill skill = SkillAPI.getSkillRegistry().get(skillId);
        ManasSkillInstance probe = skill.createDefaultInstance();
        return Optional.of(new WheelieContractParser.SkillShape(Math.max(probe.getModes(), 0),
                skill instanceof ISubAbilityModeHolder));
    }

    /**
     * Resources in the wheelietest namespace load only when the game-test namespaces system
     * property is set, to any value; other namespaces always load.
     */
    private static boolean gameTestResourceEnabled(ResourceLocation resourceId) {
        return !resourceId.getNamespace().equals("wheelietest")
                || System.getProperty("neoforge.enabledGameTestNamespaces") != null;
    }
}
