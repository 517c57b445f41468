/*
 * Builds a cast cost label for a Tensura skill mode from its magicule and aura costs, compacting
 * large amounts with k, M and B suffixes. Returns nothing for non-Tensura skills, a missing entity
 * or instance, a mode out of range, or when both costs are zero or below.
 */
package dev.ixtelio.tensurawheelie.client;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

final class SkillCastCostFormat {
    private SkillCastCostFormat() {
    }

    static Optional<Component> fromSkill(LivingEntity entity, ManasSkill skill, ManasSkillInstance instance, int mode) {
        if (!(skill instanceof TensuraSkill tensura) || instance == null || entity == null) return Optional.empty();
        // Valid modes run from 0 to one less than the instance's mode count.
        if (mode < 0 || mode >= instance.getModes()) return Optional.empty();
        return label(tensura.getMagiculeCost(entity, instance, mode), tensura.getAuraCost(entity, instance, mode));
    }

    static Optional<Component> label(double magicules, double aura) {
        boolean hasMp = magicules > 0.0;
        boolean hasAp = aura > 0.0;
        if (!hasMp && !hasAp) return Optional.empty();

        StringBuilder body = new StringBuilder();
        if (hasMp) body.append(formatAmount(magicules)).append(" MP");
        // Both costs are joined with a separator; 1500 magicules and 20 aura give "2k MP - 20 AP".
        if (hasMp && hasAp) body.append(" - ");
        if (hasAp) body.append(formatAmount(aura)).append(" AP");
        return Optional.of(Component.translatable("hud.tensura_wheelie.cost", body.toString()));
    }

    static String formatAmount(double value) {
        // Negative values become 0, and every step rounds up: 1001 gives "2k", and 999999 gives
        // "1000k" because it is below the million threshold.
        long amount = (long) Math.ceil(Math.max(0.0, value));
        if (amount >= 1_000_000_000L) return ceilDiv(amount, 1_000_000_000L) + "B";
        if (amount >= 1_000_000L) return ceilDiv(amount, 1_000_000L) + "M";
        if (amount >= 1_000L) return ceilDiv(amount, 1_000L) + "k";
        return Long.toString(amount);
    }

    private static long ceilDiv(long value, long divisor) {
        return (value + divisor - 1L) / divisor;
    }
}
