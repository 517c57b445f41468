/*
 * Keeps a cast name visible briefly. Show stores a copy and restarts a 20-tick countdown, tick
 * decrements it and drops the name at zero, and skillName yields it only while ticks remain.
 */
package dev.ixtelio.tensurawheelie.client;

import java.util.Optional;

import net.minecraft.network.chat.Component;

final class CastFeedbackState {
    static final int LIFETIME_TICKS = 20;

    private Component skillName;
    private int ticksRemaining;

    void show(Component name) {
        skillName = name.copy();
        ticksRemaining = LIFETIME_TICKS;
    }

    void tick() {
        if (ticksRemaining > 0) {
            ticksRemaining--;
        }
        if (ticksRemaining == 0) {
            skillName = null;
        }
    }

    Optional<Component> skillName() {
        return ticksRemaining > 0 ? Optional.ofNullable(skillName) : Optional.empty();
    }

    int ticksRemaining() {
        return ticksRemaining;
    }

    void clear() {
        skillName = null;
        ticksRemaining = 0;
    }
}
