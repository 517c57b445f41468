/*
 * Runs one end-to-end scenario on a started test game: a player learns two skills, binds them
 * across two wheel pages, then loses one. Three things are checked. A skill forgotten and
 * relearned before the next tick leaves the wheel alone, and a removal packet naming another
 * player's id is ignored. A real loss strips the skill from every page and from the saved world
 * file, and tells the player how many slots were cleared.
 */
package dev.ixtelio.tensurawheelie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.network.S2CWheelieSkillRemovedPayload;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.launch.StandInLauncher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class WheelieSkillLifecycleTest {
    @Test
    void aForgottenSkillLeavesEveryPageOfTheWheel() throws Exception {
        StandInLauncher launcher = TestGame.start();
        ResourceLocation lost = ResourceLocation.parse("tensura:test_lost_blade");
        ResourceLocation kept = ResourceLocation.parse("tensura:test_kept_blade");
        Skill lostSkill = SkillAPI.getSkillRegistry().register(lost, new Skill(Skill.SkillType.COMMON));
        lostSkill.setName(Component.literal("Lost Blade"));
        Skill keptSkill = SkillAPI.getSkillRegistry().register(kept, new Skill(Skill.SkillType.COMMON));
        SkillStorage storage = SkillAPI.getSkillsFrom(launcher.serverPlayer());
        storage.learnSkill(lostSkill);
        storage.learnSkill(keptSkill);
        // The lost skill fills three slots (0 and 3 on page one, 2 on page two) and the kept skill
        // fills slot 4 on page one, which gives the count of 3 in the final message.
        WheelProfile bound = new WheelProfile(List.of(
                WheelPage.empty().assign(0, new DesiredWheelBinding(lost, 0)).assign(3, new DesiredWheelBinding(lost, 0))
                        .assign(4, new DesiredWheelBinding(kept, 0)),
                WheelPage.empty().assign(2, new DesiredWheelBinding(lost, 0))), 0);
        // Makes this profile the current wheel, and WheelProfiles.get() is compared with it after
        // each step.
        WheelProfiles.update(profile -> bound);
        var player = Minecraft.getInstance().player;

        // Removed and learned again before the tick: nothing is relayed.
        storage.forgetSkill(lost);
        storage.learnSkill(lostSkill);
        launcher.tick();
        assertEquals(bound, WheelProfiles.get());

        // A packet naming another player's id changes nothing.
        PacketDistributor.sendToPlayer(launcher.serverPlayer(), new S2CWheelieSkillRemovedPayload(UUID.randomUUID(), lost));
        assertEquals(bound, WheelProfiles.get());
        assertTrue(player.receivedMessages().isEmpty());

        storage.forgetSkill(lost);
        launcher.tick();
        WheelProfile pruned = WheelProfiles.get();
        // Every bound slot left on any page must hold the kept skill. Empty slots pass through
        // orElse(true).
        assertTrue(pruned.pages().stream().flatMap(page -> page.slots().stream())
                .allMatch(slot -> slot.desiredBinding().map(binding -> binding.skillId().equals(kept)).orElse(true)));
        // Slot 4 of the current page still holds the kept binding, so only the lost skill's slots
        // were cleared and not whole pages.
        assertTrue(pruned.page().slot(4).desiredBinding().isPresent());
        // The saved per-world config no longer contains the lost id, so the pruning was also
        // written to disk.
        assertFalse(Files.readString(launcher.gameDir().resolve("config/tensura-wheelie/worlds/singleplayer_test_world.json"))
                .contains(lost.toString()));
        // The notice uses the display name set on the skill, not its id, and the total of cleared
        // slots across both pages.
        assertEquals("Lost Blade was lost and removed from 3 wheel slot(s)", TestGame.lastMessage(player));
    }
}
