/*
 * Single-entry cache: get returns the value only while player, signature and language all equal
 * those of the last put, and a put under a new key replaces the old entry.
 */
package dev.ixtelio.tensurawheelie.client;

import java.util.Optional;
import java.util.UUID;

final class SkillPresentationCache<T> {
    private Key key;
    private T value;

    Optional<T> get(UUID playerId, long signature, String language) {
        Key requested = new Key(playerId, signature, language);
        // A stored null also reads as empty.
        return requested.equals(this.key) ? Optional.ofNullable(this.value) : Optional.empty();
    }

    void put(UUID playerId, long signature, String language, T newValue) {
        this.key = new Key(playerId, signature, language);
        this.value = newValue;
    }

    void invalidate() {
        this.key = null;
        this.value = null;
    }

    private record Key(UUID playerId, long signature, String language) {
    }
}
