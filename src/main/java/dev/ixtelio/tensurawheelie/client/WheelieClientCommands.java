/*
 * Registers the client-side /wheelie command tree. hud reports both HUD states, and hud tensura or
 * hud wheelie reports, sets or toggles one. config and config ask_confirmation report the
 * confirmation setting, which a boolean argument or toggle changes. Every change is followed by a
 * report of the resulting state, and every handler returns 1. All text uses translation keys with
 * an on/off word as argument.
 */
package dev.ixtelio.tensurawheelie.client;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;
import dev.ixtelio.tensurawheelie.config.HudPreferences;
import dev.ixtelio.tensurawheelie.config.HudTarget;
import dev.ixtelio.tensurawheelie.config.WheelieClientConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

@EventBusSubscriber(modid = "tensura_wheelie", value = Dist.CLIENT)
final class WheelieClientCommands {
    private WheelieClientCommands() {
    }

    @SubscribeEvent
    static void register(RegisterClientCommandsEvent event) {
        // A bare config runs the same report as config ask_confirmation. The boolean argument and
        // the toggle literal are sibling children.
        event.getDispatcher().register(Commands.literal("wheelie")
                .then(Commands.literal("hud")
                        .executes(context -> showBoth(context.getSource()))
                        .then(target("tensura", HudTarget.TENSURA))
                        .then(target("wheelie", HudTarget.WHEELIE)))
                .then(Commands.literal("config")
                        .executes(context -> showAskConfirmation(context.getSource()))
                        .then(Commands.literal("ask_confirmation")
                                .executes(context -> showAskConfirmation(context.getSource()))
                                .then(Commands.argument("value", BoolArgumentType.bool())
                                        .executes(context -> setAskConfirmation(context.getSource(),
                                                BoolArgumentType.getBool(context, "value"))))
                                .then(Commands.literal("toggle")
                                        .executes(context -> toggleAskConfirmation(context.getSource()))))));
    }

    /**
     * Builds the same show, on, off and toggle subtree for either HUD target.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> target(String literal, HudTarget target) {
        return Commands.literal(literal)
                .executes(context -> show(context.getSource(), target))
                .then(Commands.literal("on").executes(context -> set(context.getSource(), target, true)))
                .then(Commands.literal("off").executes(context -> set(context.getSource(), target, false)))
                .then(Commands.literal("toggle").executes(context -> toggle(context.getSource(), target)));
    }

    private static int setAskConfirmation(CommandSourceStack source, boolean value) {
        // The reply re-reads the config, so it shows the value actually stored.
        WheelieClientConfig.setAskConfirmation(value);
        return showAskConfirmation(source);
    }

    private static int toggleAskConfirmation(CommandSourceStack source) {
        WheelieClientConfig.toggleAskConfirmation();
        return showAskConfirmation(source);
    }

    private static int showAskConfirmation(CommandSourceStack source) {
        source.sendSuccess(() -> Component.translatable("command.tensura_wheelie.config.ask_confirmation",
                onOff(WheelieClientConfig.askConfirmation())), false);
        return 1;
    }

    private static int set(CommandSourceStack source, HudTarget target, boolean shown) {
        // Goes through the shared preferences, then reports by reading them back.
        ClientHudPreferences.set(target, shown);
        return show(source, target);
    }

    private static int toggle(CommandSourceStack source, HudTarget target) {
        ClientHudPreferences.toggle(target);
        return show(source, target);
    }

    private static int show(CommandSourceStack source, HudTarget target) {
        // The state is read before sendSuccess, so the supplier reports the value at call time.
        // false keeps the message from being broadcast to admins.
        boolean shown = ClientHudPreferences.current().isShown(target);
        source.sendSuccess(() -> stateMessage(target, shown), false);
        return 1;
    }

    private static int showBoth(CommandSourceStack source) {
        // Both values come from one preferences snapshot.
        HudPreferences preferences = ClientHudPreferences.current();
        source.sendSuccess(() -> Component.translatable("command.tensura_wheelie.hud.both",
                        onOff(preferences.showTensuraAbilityHud()),
                        onOff(preferences.showWheelieHud())),
                false);
        return 1;
    }

    private static Component stateMessage(HudTarget target, boolean shown) {
        // Any target other than TENSURA uses the wheelie key.
        return Component.translatable(target == HudTarget.TENSURA
                        ? "command.tensura_wheelie.hud.tensura"
                        : "command.tensura_wheelie.hud.wheelie", onOff(shown));
    }

    /**
     * Gives buttons the same text as the command reply, built from current preferences.
     */
    static Component buttonLabel(HudTarget target) {
        return stateMessage(target, ClientHudPreferences.current().isShown(target));
    }

    private static Component onOff(boolean shown) {
        return Component.translatable(shown
                ? "command.tensura_wheelie.hud.on"
                : "command.tensura_wheelie.hud.off");
    }
}
