// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account identity: id and name. */
public record GameProfile(UUID id, String name) {
    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
