/*
 * Filters catalog entries by search text, type and progression state, always leaving out
 * resistance skills. All filters must pass, and an empty type or state set applies its own
 * default.
 */
package dev.ixtelio.tensurawheelie.client;

import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SkillCatalogQuery {
    private SkillCatalogQuery() {}

    static List<SkillCatalogEntry> filter(List<SkillCatalogEntry> entries, String query,
                                          Set<SkillCategory> categories, Set<SkillProgressionFilter> progressions) {
        // Trims and lowercases the query so that it matches the lowercase search text.
        String needle = normalize(query);
        return entries.stream()
                .filter(entry -> entry.category() != SkillCategory.RESISTANCE)
                .filter(entry -> categories.isEmpty() || categories.contains(entry.category()))
                .filter(entry -> accepts(progressions, entry.progression()))
                .filter(entry -> needle.isEmpty() || entry.lowercaseSearchText().contains(needle))
                .toList();
    }

    static String normalize(String query) {
        return query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean accepts(Set<SkillProgressionFilter> filters, SkillProgressionState progression) {
        // With no state filters, everything but undiscovered entries passes; otherwise an entry
        // passes when any selected filter accepts it.
        if (filters.isEmpty()) return progression != SkillProgressionState.UNDISCOVERED;
        for (SkillProgressionFilter filter : filters)
            if (filter.accepts(progression)) return true;
        return false;
    }
}
