/*
 * Records what a single input press targeted, so that later config edits cannot change the
 * activation it belongs to. The two factories split the route: an equipped press keeps a key
 * number and a zero request id, while an unequipped press keeps a client request id and key -1.
 * Only the unequipped route can later receive a server session id via accept. The released flag
 * can be set on either route.
 */
package dev.ixtelio.tensurawheelie.cast;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Input event context captured before later configuration changes. */
public final class CapturedActivation {
    private final String bindingId;
    private final ResourceLocation skillId;
    private final int mode;
    /** Physical/server key number for equipped presses, or -1 for an unequipped press. */
    private final int keyNumber;
    private final Route route;
    private final long clientRequestId;
    /**
     * Stays 0 until accept is called, so 0 means no server session has been assigned yet.
     */
    private long serverSessionId;
    /**
     * Starts false and can only be set to true, by markReleased.
     */
    private boolean released;

    public enum Route { MANASCORE_EQUIPPED, WHEELIE_UNEQUIPPED }

    private CapturedActivation(String bindingId, ResourceLocation skillId, int mode, int keyNumber,
            Route route, long clientRequestId) {
        this.bindingId = Objects.requireNonNull(bindingId, "bindingId");
        this.skillId = Objects.requireNonNull(skillId, "skillId");
        this.mode = mode;
        this.keyNumber = keyNumber;
        this.route = Objects.requireNonNull(route, "route");
        this.clientRequestId = clientRequestId;
    }

    /**
     * The client request id is fixed at 0L because equipped presses never carry one.
     */
    public static CapturedActivation equipped(String bindingId, ResourceLocation skillId, int mode,
            int keyNumber) {
        return new CapturedActivation(bindingId, skillId, mode, keyNumber,
                Route.MANASCORE_EQUIPPED, 0L);
    }

    /**
     * The key number is fixed at -1, matching the unequipped marker documented on keyNumber.
     */
    public static CapturedActivation unequipped(String bindingId, ResourceLocation skillId, int mode,
            long clientRequestId) {
        return new CapturedActivation(bindingId, skillId, mode, -1,
                Route.WHEELIE_UNEQUIPPED, clientRequestId);
    }

    public String bindingId() { return bindingId; }
    public ResourceLocation skillId() { return skillId; }
    public int mode() { return mode; }
    public int keyNumber() { return keyNumber; }
    public Route route() { return route; }
    public long clientRequestId() { return clientRequestId; }
    public long serverSessionId() { return serverSessionId; }
    public boolean released() { return released; }

    /**
     * Throws on the equipped route or on a zero id, since zero is the "unassigned" value; a later
     * valid call overwrites an earlier session id.
     */
    public void accept(long serverSessionId) {
        if (route != Route.WHEELIE_UNEQUIPPED || serverSessionId == 0L) {
            throw new IllegalArgumentException("Invalid Wheelie server session");
        }
        this.serverSessionId = serverSessionId;
    }

    /**
     * Idempotent: calling it again leaves the flag true.
     */
    public void markReleased() { released = true; }
}
