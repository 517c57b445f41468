/*
 * Tests two HUD preference rules: a controller that loads from its store once and saves after
 * every change, and a migration that reads a legacy flag only for stored versions below one. The
 * controller test drives set, toggle and current through an anonymous store that counts loads and
 * records each saved value, and the migration test calls migrate directly with several versions.
 */
package dev.ixtelio.tensurawheelie.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HudPreferenceRulesTest {
    @Test
    void controllerLoadsOnceAndSavesEachChange() {
        List<HudPreferences> saved = new ArrayList<>();
        // One-element array so the anonymous store can increment it; a plain local int could not
        // be changed from inside the anonymous class.
        int[] loads = {0};
        HudPreferenceController controller = new HudPreferenceController(new HudPreferenceController.Store() {
            @Override
            public HudPreferences load() {
                loads[0]++;
                return new HudPreferences(true, false);
            }

            @Override
            public void save(HudPreferences preferences) {
                saved.add(preferences);
            }
        });

        // The store starts at (true, false), so setting TENSURA to false giving (false, false)
        // shows the first field is the TENSURA flag, and toggling WHEELIE next shows the second is
        // the WHEELIE flag.
        assertEquals(new HudPreferences(false, false), controller.set(HudTarget.TENSURA, false));
        assertEquals(new HudPreferences(false, true), controller.toggle(HudTarget.WHEELIE));
        assertEquals(new HudPreferences(true, true), controller.toggle(HudTarget.TENSURA));
        assertEquals(new HudPreferences(true, true), controller.current());
        // Three changes and a read still cause a single load, while each change is saved in the
        // order it was made.
        assertEquals(1, loads[0]);
        assertEquals(List.of(new HudPreferences(false, false), new HudPreferences(false, true),
                new HudPreferences(true, true)), saved);

        HudPreferenceController empty = new HudPreferenceController(new HudPreferenceController.Store() {
            @Override
            public HudPreferences load() {
                return null;
            }

            @Override
            public void save(HudPreferences preferences) {
            }
        });
        // A store that loads null leaves the controller with nothing, and current throws instead
        // of falling back to any default.
        assertThrows(NullPointerException.class, empty::current);
    }

    @Test
    void migrationReadsTheLegacyFlagOnlyBelowVersionOne() {
        HudPreferences chosen = new HudPreferences(false, false);
        // At version 0 chosen is ignored: legacy true gives (false, true) and legacy false gives
        // (true, true), so the first field is the inverted flag and the second is true.
        assertEquals(new HudPreferences(false, true), HudPreferenceMigration.migrate(0, chosen, true));
        assertEquals(new HudPreferences(true, true), HudPreferenceMigration.migrate(0, chosen, false));
        // Negative versions take the same below-one path.
        assertEquals(new HudPreferences(true, true), HudPreferenceMigration.migrate(-3, chosen, false));
        // From version 1 on, chosen comes back unchanged whatever the legacy flag.
        assertEquals(chosen, HudPreferenceMigration.migrate(1, chosen, false));
        assertEquals(chosen, HudPreferenceMigration.migrate(2, chosen, true));
    }
}
