/*
 * Fixed set of skill-mode pairs the resolver rejects outright; the set is empty, so contains
 * always returns false.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import java.util.Set;

public final class ProvenIncompatibleRegistry {
    private static final Set<SkillModeKey> MODES = Set.of();
    private ProvenIncompatibleRegistry() {}
    public static boolean contains(SkillModeKey key) { return MODES.contains(key); }
    public static int size() { return MODES.size(); }
}
