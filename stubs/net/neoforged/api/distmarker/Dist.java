// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.api.distmarker;

/** The side a game runs: the client (with its integrated server) or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
