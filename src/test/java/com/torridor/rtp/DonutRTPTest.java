/*
 * Drives the plug-in end to end. Each test gets a fresh temporary data folder, a StandInServer
 * that loads the compiled classes and runs onEnable, and a Console whose lines play joins,
 * commands, clicks, moves, damage and waiting ticks. run gathers every printed line, so assertions
 * match the chat text the players and console would see. edit changes config.yml or gui.yml by
 * plain text replacement and then requires /rtp reload to succeed. Time passes only through wait
 * lines, twenty ticks to a second.
 */
package com.torridor.rtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torridor.standin.Console;
import com.torridor.standin.StandInPlayer;
import com.torridor.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the plug-in, loaded by the stand-in server from target/classes and played through
 * its console lines, as a person would.
 */
class DonutRTPTest {

    @TempDir
    File dir;
    private final List<String> out = new ArrayList<>();
    private StandInServer server;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        // Every line the server prints lands in out, which run later reads back.
        server = new StandInServer(dir, out::add);
        server.load(new File("target/classes"));
        // With realTime false, wait runs its ticks at once instead of sleeping 50 ms each.
        console = new Console(server, false);
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        // Cleared first so each call returns only the lines of its own commands.
        out.clear();
        for (String line : lines) console.handle(line);
        return String.join("\n", out);
    }

    /** Edits a file in the data folder and reloads it through /rtp reload. */
    private void edit(String file, String from, String to) throws Exception {
        Path path = dir.toPath().resolve("plugins/DonutRTP/" + file);
        String text = Files.readString(path);
        // Fails with the searched text as its message if the default file no longer holds it, so a
        // changed default stops the test here instead of leaving the file untouched.
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
        assertTrue(run("rtp reload").contains("[console] [RTP] Configuration reloaded."));
    }

    private double distance(String name) {
        Location at = server.getPlayerExact(name).getLocation();
        // Horizontal distance from 0, 0 by block coordinates, Y ignored: block 30, 40 gives 50.
        return Math.hypot(at.getBlockX(), at.getBlockZ());
    }

    @Test
    void enableWritesDefaultsAndKeepsEditsAndDisableCancelsWarmups() throws Exception {
        assertTrue(new File(dir, "plugins/DonutRTP/config.yml").isFile());
        edit("gui.yml", "&8Random Teleport", "&8Edited");
        // A second server on the same folder, so this checks that enabling again keeps the edited
        // gui.yml instead of writing defaults over it.
        start();
        StandInPlayer steve = server.join("Steve", false);
        assertTrue(run("as Steve rtp").contains("opened Edited (27 slots)"));

        assertTrue(run("rtp Steve", "wait 1").contains("Teleporting in 5 seconds"));
        server.stop();
        assertFalse(DonutRTP.getInstance().getWarmupManager().isWarmingUp(steve.getUniqueId()));
        assertEquals("", run("wait 200"));
    }

    @Test
    void reloadNeedsItsPermissionAndTakesUpEditedFiles() throws Exception {
        // Steve joins without op, and the reload permission is refused to him.
        assertTrue(run("join Steve", "as Steve rtp reload").contains("[Steve] [RTP] You don't have permission"));
        edit("config.yml", "seconds: 60", "seconds: 900");
        edit("gui.yml", "rows: 3", "rows: 2");
        // Two rows of nine give 18 slots.
        assertTrue(run("as Steve rtp").contains("(18 slots)"));
        // The 120 ticks cover the 100-tick warmup and leave about one second, which is why the
        // remaining cooldown may read 899 or 900.
        run("rtp Steve", "wait 120");
        assertTrue(run("rtp Steve").matches("(?s).*again in (899|900) seconds.*"));
    }

    @Test
    void menuIsBuiltFromGuiYml() throws Exception {
        String menu = run("join Steve", "as Steve rtp gui");
        // Three world items at slots 11, 13 and 15, and the one shared filler in the other 27 - 3
        // = 24 slots.
        assertEquals(List.of("[Steve] opened Random Teleport (27 slots)",
                "[Steve]   slot 11: GRASS_BLOCK \"Overworld\" [World: world, Radius: 100 - 5000]",
                "[Steve]   slot 13: NETHERRACK \"Nether\" [World: world_nether, Radius: 100 - 5000]",
                "[Steve]   slot 15: END_STONE \"The End\" [World: world_the_end, Radius: 100 - 5000]",
                "[Steve]   filler in 24 slots: GRAY_STAINED_GLASS_PANE \" \" []"), menu.lines().toList());

        // Ten rows give 54 slots and zero rows give 9, so the row count is held between one and
        // six.
        edit("gui.yml", "rows: 3", "rows: 10");
        // Six spaces of indent put max-radius among the item's keys, so only the End item's radius
        // becomes 100 - 700.
        edit("gui.yml", "material: END_STONE", "custom-head: Notch\n      max-radius: 700");
        menu = run("as Steve rtp");
        assertTrue(menu.contains("(54 slots)"));
        assertTrue(menu.contains("slot 15: PLAYER_HEAD head of Notch \"The End\" [World: world_the_end, Radius: 100 - 700]"));
        edit("gui.yml", "rows: 10", "rows: 0");
        assertTrue(run("as Steve rtp").contains("(9 slots)\n[Steve]   filler in 9 slots"));

        assertEquals("[console] Only players can open the GUI.", run("rtp"));
        // With the GUI disabled, /rtp from a player opens nothing and prints nothing.
        edit("gui.yml", "  enabled: true\n  title", "  enabled: false\n  title");
        assertEquals("", run("as Steve rtp"));
    }

    @Test
    void menuClickTeleportsInTheItemsWorldAndRadius() throws Exception {
        // The Nether item gets its own radius range of 50 to 60.
        edit("gui.yml", "slot: 13", "slot: 13\n      min-radius: 50\n      max-radius: 60");
        StandInPlayer steve = server.join("Steve", false);
        run("as Steve rtp");
        // The click is cancelled so the item cannot be taken out of the menu.
        assertTrue(steve.click(13).isCancelled());
        // 120 ticks cover the five-second warmup; 48 to 62 gives two blocks of slack on the 50 to
        // 60 range.
        assertTrue(run("wait 120").contains("Teleported to ") && distance("Steve") >= 48 && distance("Steve") <= 62);
        assertTrue(run("where Steve").contains("Steve world_nether"));

        run("as Steve rtp");
        out.clear();
        // Slot 0 holds filler and slot 40 lies past the 27 menu slots; both clicks are cancelled
        // and start nothing, as the empty wait 5 shows.
        assertTrue(steve.click(0).isCancelled() && steve.click(40).isCancelled());
        assertEquals("", run("wait 5"));

        edit("gui.yml", "world: world_the_end", "world: nowhere");
        run("as Steve rtp");
        assertTrue(run("click Steve 15").contains("[Steve] [RTP] That world doesn't exist."));
    }

    @Test
    void rtpTakesAWorldAndAPlayerInEitherOrder() {
        // Alex is an operator and so skips the warmup, which is why his teleports need only 5
        // ticks.
        run("join Steve", "join Alex op");
        assertTrue(run("rtp world_the_end Steve", "wait 120", "where Steve").contains("Steve world_the_end"));
        assertTrue(run("rtp Alex world_nether", "wait 5", "where Alex").contains("Alex world_nether"));
        // The trailing space after world keeps world_nether from matching.
        assertTrue(run("as Alex rtp world", "wait 5", "where Alex").contains("Alex world "));
        // Without a world, Steve's own world, where he is on cooldown.
        assertTrue(run("as Alex rtp Steve").contains("[Steve] [RTP] You can teleport again in"));

        assertTrue(run("as Steve rtp Alex").contains("[Steve] [RTP] You don't have permission"));
        assertEquals("[console] [RTP] That player isn't online.", run("rtp Nobody"));
        assertEquals("[console] [RTP] That world doesn't exist.", run("rtp Steve nowhere"));
        assertEquals("[console] Console must specify a player.", run("rtp world"));
    }

    @Test
    void radiusFlagBoundsTheDistance() {
        // A single number is taken as the upper bound: -radius 30 allows up to 31 with a block of
        // slack.
        run("join Alex op", "as Alex rtp -radius 30", "wait 5");
        assertTrue(distance("Alex") <= 31);
        // A range like 200-210 sets both bounds.
        run("as Alex rtp world -radius 200-210", "wait 5");
        assertTrue(distance("Alex") >= 198 && distance("Alex") <= 211);
        assertTrue(run("as Alex rtp -radius 5x").contains("Invalid radius"));
        assertTrue(run("as Alex rtp -radius 100-").contains("Invalid radius"));
    }

    @Test
    void searchFollowsWorldTypeMethodAndUnsafeBlocks() throws Exception {
        run("join Alex op", "as Alex rtp world_nether", "wait 5");
        assertEquals(41, server.getPlayerExact("Alex").getLocation().getBlockY());

        // Lava on top of 0,0: ADVANCED scans down to the grass under it, SIMPLE gives up.
        World world = server.getWorld("world");
        // Grass lies at 63 with air from 64, so the lava at 66 floats in the air above it.
        world.getBlockAt(0, 66, 0).setType(Material.LAVA);
        assertTrue(run("as Alex rtp world -radius 0", "wait 5").contains("Teleported to 0, 64, 0."));
        edit("config.yml", "method: ADVANCED", "method: SIMPLE");
        // Radius 0 means every attempt is 0, 0, so all 20 attempts meet the lava.
        assertTrue(run("as Alex rtp world -radius 0", "wait 25").contains("No safe location found after 20 attempts."));

        edit("config.yml", "method: SIMPLE", "method: ADVANCED");
        world.getBlockAt(0, 66, 0).setType(Material.AIR);
        // Magma as the top block leaves no safe location even for ADVANCED.
        world.getBlockAt(0, 63, 0).setType(Material.MAGMA_BLOCK);
        assertTrue(run("as Alex rtp world -radius 0", "wait 25").contains("No safe location"));
        // With WATER taken off that config list, water standing on the grass also gives no safe
        // location.
        edit("config.yml", "  - WATER\n", "");
        world.getBlockAt(0, 63, 0).setType(Material.GRASS_BLOCK);
        world.getBlockAt(0, 64, 0).setType(Material.WATER);
        assertTrue(run("as Alex rtp world -radius 0", "wait 25").contains("No safe location"));

        // A world whose enabled flag is false refuses /rtp at once.
        edit("config.yml", "world_the_end:\n    enabled: true", "world_the_end:\n    enabled: false");
        assertTrue(run("as Alex rtp world_the_end").contains("disabled in that world"));
    }

    @Test
    void cooldownIsPerWorldUnlessGlobalAndCanBeBypassedOrCleared() throws Exception {
        StandInPlayer steve = server.join("Steve", false);
        run("as Steve rtp world", "wait 120");
        // 59 or 60 because about a second has passed since the teleport.
        assertTrue(run("as Steve rtp world").matches("(?s).*again in (59|60) seconds.*"));
        // A second world carries its own cooldown while the overworld one runs.
        assertTrue(run("as Steve rtp world_nether", "wait 120").contains("Teleported"));
        // Clearing through the manager lifts every cooldown of that player.
        DonutRTP.getInstance().getCooldownManager().clearCooldown(steve.getUniqueId());
        assertTrue(run("as Steve rtp world", "wait 120").contains("Teleported"));

        // With global cooldowns a teleport in one world blocks all others.
        edit("config.yml", "global: false", "global: true");
        run("as Steve rtp world", "wait 120");
        assertTrue(run("as Steve rtp world_the_end").contains("again in"));
        run("join Alex op", "as Alex rtp world", "wait 5");
        // The operator repeats at once, passing the cooldown.
        assertTrue(run("as Alex rtp world", "wait 5").contains("Teleported"));
    }

    @Test
    void warmupTeleportsAfterTheCountdownUnlessMovedDamagedOrQuit() {
        StandInPlayer steve = server.join("Steve", false);
        assertTrue(run("as Steve rtp world", "wait 1").contains("[Steve] [RTP] Teleporting in 5 seconds. Don't move!"));
        // The teleport lands on tick 101: one tick for the command's task, then 100 for the five
        // seconds.
        assertFalse(run("wait 99").contains("Teleported"));
        assertTrue(run("wait 1").contains("Teleported"));

        run("as Steve rtp world_nether", "wait 1");
        Location at = steve.getLocation();
        out.clear();
        // 0.9 and 0.1 stay within the starting block, so nothing is printed.
        steve.move(new Location(at.getWorld(), at.getBlockX() + 0.9, at.getBlockY(), at.getBlockZ() + 0.1));
        assertTrue(out.isEmpty());
        // 1.5 crosses into the next block and cancels the warmup.
        steve.move(new Location(at.getWorld(), at.getBlockX() + 1.5, at.getBlockY(), at.getBlockZ()));
        assertEquals(List.of("[Steve] [RTP] Teleport cancelled because you moved."), out);
        assertFalse(run("wait 120").contains("Teleported"));

        run("as Steve rtp world_the_end", "wait 1");
        assertEquals("[Steve] [RTP] Teleport cancelled because you took damage.", run("damage Steve"));
        StandInPlayer bob = server.join("Bob", false);
        run("as Bob rtp world", "wait 1");
        // Quitting cancels without a message.
        assertEquals("", run("quit Bob"));
        assertFalse(DonutRTP.getInstance().getWarmupManager().isWarmingUp(bob.getUniqueId()));

        String bypass = run("join Alex op", "as Alex rtp world", "wait 1");
        // An operator teleports without any countdown message.
        assertTrue(bypass.contains("Teleported") && !bypass.contains("Teleporting in"));
    }

    @Test
    void tabCompletionOffersPlayersWorldsReloadAndRadius() {
        run("join Steve", "join Alex op");
        // Online players, worlds and the -radius flag are offered in that order for the first
        // word.
        assertEquals("[tab] Steve, Alex, world, world_nether, world_the_end, -radius", run("tab Steve rtp "));
        assertEquals("[tab] reload", run("tab Alex rtp re"));
        // reload is offered only to players who hold its permission.
        assertEquals("[tab] ", run("tab Steve rtp re"));
        // Later words are filtered by the typed prefix.
        assertEquals("[tab] world_nether", run("tab Steve rtp Alex world_n"));
        // After -radius come the sample radius values.
        assertEquals("[tab] 100, 1000-5000", run("tab Steve rtp world -radius "));
    }
}
