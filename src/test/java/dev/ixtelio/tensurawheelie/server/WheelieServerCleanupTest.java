/*
 * Runs the client and server through a test launcher to check that a held skill session is closed
 * by each of these: respawn, dimension change, an uncancelled death, passing its time to live,
 * logout and server stop. Each test learns a newly registered skill and holds it with hold, which
 * sends a press over the loopback and checks for one held skill in the HELD state. It then fires
 * the event or step and calls assertReleased. The launcher, request counter and cancel flag are
 * static and shared by all tests, and a death listener at the highest priority uses the flag to
 * cancel one death.
 */
package dev.ixtelio.tensurawheelie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.compatibility.GenericTensuraExecutionPlan;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.network.C2SWheeliePressPayload;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.launch.StandInLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WheelieServerCleanupTest {
    private static StandInLauncher launcher;
    private static long requestId;
    /**
     * Read by the death listener; true only around the one death that must be cancelled.
     */
    private static boolean cancelDeaths;

    @BeforeAll
    static void boot() {
        launcher = TestGame.start();
        // At HIGHEST priority the cancel comes first, and the session stays open after a cancelled
        // death.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LivingDeathEvent.class, event -> {
            if (cancelDeaths) {
                event.setCanceled(true);
            }
        });
    }

    @BeforeEach
    void quiet() {
        launcher.tick(21);
    }

    @Test
    void respawnDimensionChangeAndUncancelledDeathCloseTheSessions() {
        Skill skill = learn("test_cleanup_blade", 100);
        hold(skill);
        post(new PlayerEvent.PlayerRespawnEvent(launcher.serverPlayer()));
        assertReleased();

        hold(skill);
        post(new PlayerEvent.PlayerChangedDimensionEvent(launcher.serverPlayer()));
        assertReleased();

        hold(skill);
        // The cancelled death leaves the session open, and only the uncancelled death that follows
        // closes it.
        cancelDeaths = true;
        post(new LivingDeathEvent(launcher.serverPlayer()));
        cancelDeaths = false;
        assertEquals(1, WheelieServerRuntime.sessions().sizeForPlayer(TestGame.PLAYER_ID));
        post(new LivingDeathEvent(launcher.serverPlayer()));
        assertReleased();
    }

    @Test
    void sessionPastItsTimeToLiveClosesAtAServerTick() {
        Skill skill = learn("test_cleanup_short", 10);
        hold(skill);
        // A held time of 10 is below the floor, so the time to live is MINIMUM_TTL_TICKS: one tick
        // short the skill is still held, and the next tick releases it.
        launcher.tick(GenericTensuraExecutionPlan.MINIMUM_TTL_TICKS - 1);
        assertEquals(1, storage().getHeldSkills().size());
        launcher.tick();
        assertReleased();
    }

    @Test
    void logoutClosesSessionsAndForgetsPendingRemovals() {
        Skill held = learn("test_cleanup_logout", 100);
        Skill lost = learn("test_cleanup_lost", 100);
        // Slot 6 is bound to the skill that is forgotten next, so the slot shows whether that
        // removal ever reaches the client.
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.assign(6, new DesiredWheelBinding(lost.getRegistryName(), 0))));
        hold(held);
        SkillStorage storage = storage();
        // Forgetting the skill before logout leaves a removal pending when the logout comes.
        storage.forgetSkill(lost.getRegistryName());

        launcher.logout();
        assertTrue(storage.getHeldSkills().isEmpty());
        assertEquals(0, WheelieServerRuntime.sessions().size());
        launcher.login("Tester", TestGame.PLAYER_ID);
        // Two ticks after login give any removal still pending a chance to arrive before slot 6 is
        // checked.
        launcher.tick(2);
        // The removal seen before the logout is not relayed after it: the slot stays.
        assertTrue(WheelProfiles.get().page().slot(6).desiredBinding().isPresent());
    }

    @Test
    void serverStoppingClosesEverySession() {
        Skill skill = learn("test_cleanup_stop", 100);
        hold(skill);
        SkillStorage storage = storage();
        // Stopping the server empties the held skills of the storage fetched before the stop, and
        // it empties the session table.
        launcher.stop();
        assertTrue(storage.getHeldSkills().isEmpty());
        assertEquals(0, WheelieServerRuntime.sessions().size());
        // Starts the world again and logs the player back in, so later tests find a running server
        // and player.
        launcher.startServer("test_world");
        launcher.login("Tester", TestGame.PLAYER_ID);
        launcher.tick();
    }

    private static Skill learn(String path, int maxHeldTime) {
        // A three-mode skill, registered under the tensura namespace and taught to the server
        // player; each test passes its own held time, 10 in the time-to-live test and 100
        // elsewhere.
        Skill skill = new Skill(Skill.SkillType.COMMON);
        skill.setModes(3);
        skill.setMaxHeldTime(maxHeldTime);
        SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", path), skill);
        storage().learnSkill(skill);
        return skill;
    }

    /** Sends the client's press through the loopback; the server starts a hold under a virtual key. */
    private static void hold(Skill skill) {
        // Each press takes a new request id from the shared counter.
        PacketDistributor.sendToServer(new C2SWheeliePressPayload(++requestId, skill.getRegistryName(), 0));
        // One tick delivers the packet and lets the server start the hold.
        launcher.tick();
        assertEquals(1, storage().getHeldSkills().size());
        assertEquals(SessionState.HELD, WheelieServerRuntime.sessions().sessionsForPlayer(TestGame.PLAYER_ID).iterator().next().state());
    }

    private static void assertReleased() {
        // Released means both no session left for the player and nothing held in the storage.
        assertEquals(0, WheelieServerRuntime.sessions().sizeForPlayer(TestGame.PLAYER_ID));
        assertTrue(storage().getHeldSkills().isEmpty());
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    private static SkillStorage storage() {
        // Fetched anew on each call from the launcher's current server player.
        return SkillAPI.getSkillsFrom(launcher.serverPlayer());
    }
}
