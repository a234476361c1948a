/*
 * Searches for a random safe standing spot in a world and returns it through a CompletableFuture,
 * which completes with null once the attempt limit is reached. The public overloads read the
 * centre, radii and world type from the world's config section and start the private recursive
 * search. That search picks a point in a ring around the centre, has its chunk loaded or
 * generated, then runs locateSafeY on the owning thread. locateSafeY uses a nether band scan, a
 * single highest-block check or a short downward scan, passing every candidate to isSafe. A failed
 * attempt starts the next one and forwards its result to the first future.
 */
package com.torridor.rtp.util;

import com.torridor.rtp.DonutRTP;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;

public class LocationFinder {

    private final DonutRTP plugin;
    private final Random random = new Random();

    public LocationFinder(DonutRTP plugin) {
        this.plugin = plugin;
    }

    /**
     * Rebuilt from config on every call; names that matchMaterial cannot resolve are skipped.
     */
    private Set<Material> getExcludedBlocks() {
        Set<Material> set = new HashSet<>();
        List<String> list = plugin.getConfig().getStringList("excluded-blocks");
        for (String s : list) {
            Material m = Material.matchMaterial(s);
            if (m != null) set.add(m);
        }
        return set;
    }

    public CompletableFuture<Location> findSafeLocation(World world) {
        FileConfiguration cfg = plugin.getConfig();
        String worldKey = "worlds." + world.getName();
        // A world-specific radius takes priority, then the default section, then 100 and 5000.
        int minRadius = cfg.getInt(worldKey + ".min-radius", cfg.getInt("default.min-radius", 100));
        int maxRadius = cfg.getInt(worldKey + ".max-radius", cfg.getInt("default.max-radius", 5000));
        int centerX = cfg.getInt(worldKey + ".center-x", 0);
        int centerZ = cfg.getInt(worldKey + ".center-z", 0);
        String worldType = cfg.getString(worldKey + ".world-type", "NORMAL");
        return findSafeLocation(world, centerX, centerZ, minRadius, maxRadius, worldType, 0);
    }

    /**
     * Explicit radii replace the configured ones, but centre and world type still come from the
     * world's section.
     */
    public CompletableFuture<Location> findSafeLocation(World world, int minRadius, int maxRadius) {
        FileConfiguration cfg = plugin.getConfig();
        String worldKey = "worlds." + world.getName();
        int centerX = cfg.getInt(worldKey + ".center-x", 0);
        int centerZ = cfg.getInt(worldKey + ".center-z", 0);
        String worldType = cfg.getString(worldKey + ".world-type", "NORMAL");
        return findSafeLocation(world, centerX, centerZ, minRadius, maxRadius, worldType, 0);
    }

    private CompletableFuture<Location> findSafeLocation(World world, int centerX, int centerZ,
                                                         int minRadius, int maxRadius,
                                                         String worldType, int attempt) {
        CompletableFuture<Location> future = new CompletableFuture<>();
        int maxAttempts = plugin.getConfig().getInt("location-finder.max-attempts", 20);

        // The limit is reread on each attempt; with 20, attempts 0 to 19 search and attempt 20
        // completes with null.
        if (attempt >= maxAttempts) {
            future.complete(null);
            return future;
        }

        // Pick random coordinates in the radius
        double angle = random.nextDouble() * Math.PI * 2;
        // Distance is uniform between the radii, for example 100 + 0.5 × 4900 = 2550.
        double distance = minRadius + random.nextDouble() * (maxRadius - minRadius);
        // The cast truncates toward zero, so angle 0 and distance 2550.7 around centre 0 give x
        // 2550, z 0.
        int x = centerX + (int) (Math.cos(angle) * distance);
        int z = centerZ + (int) (Math.sin(angle) * distance);

        boolean async = plugin.getConfig().getBoolean("location-finder.async", true);

        // A miss launches the next attempt and passes its eventual result to this future, so the
        // caller sees one outcome.
        Runnable searchTask = () -> {
            Location safe = locateSafeY(world, x, z, worldType);
            if (safe != null) {
                future.complete(safe);
            } else {
                // Retry
                findSafeLocation(world, centerX, centerZ, minRadius, maxRadius, worldType, attempt + 1)
                        .thenAccept(future::complete);
            }
        };

        // The chunk is loaded or generated first (generate = true), and the block scan then runs
        // on the thread that owns it: its region on Folia, the main thread otherwise.
        if (async && plugin.isFolia()) {
            // The shift floors to chunk coordinates, so block x -17 lies in chunk -2.
            world.getChunkAtAsync(x >> 4, z >> 4, true).thenAccept(chunk ->
                    SchedulerUtil.runAtChunk(plugin, world, x >> 4, z >> 4, searchTask));
        } else if (async) {
            world.getChunkAtAsync(x >> 4, z >> 4, true).thenAccept(chunk ->
                    SchedulerUtil.runGlobal(plugin, searchTask));
        } else {
            // With async off, the scan is scheduled on the chunk's owning thread without
            // requesting the chunk first.
            SchedulerUtil.runAtChunk(plugin, world, x >> 4, z >> 4, searchTask);
        }

        return future;
    }

    private Location locateSafeY(World world, int x, int z, String worldType) {
        String method = plugin.getConfig().getString("location-finder.method", "ADVANCED");
        Set<Material> excluded = getExcludedBlocks();

        // Nether-type worlds always use the band scan, whatever method is configured.
        if (worldType.equalsIgnoreCase("NETHER")) {
            return scanNether(world, x, z, excluded);
        }

        if (method.equalsIgnoreCase("SIMPLE")) {
            int y = world.getHighestBlockYAt(x, z);
            if (isSafe(world, x, y, z, excluded)) {
                // The returned Location is one block above the ground block and centred on it by
                // the 0.5 offsets.
                return new Location(world, x + 0.5, y + 1, z + 0.5);
            }
            return null;
        }

        // ADVANCED: scan from highest Y downward
        int highestY = world.getHighestBlockYAt(x, z);
        int range = plugin.getConfig().getInt("location-finder.vertical-scan-range", 10);
        int minY = world.getMinHeight();

        // Checks at most range + 1 levels, never below the world minimum; highest 70 with range 10
        // scans 70 down to 60.
        for (int y = highestY; y >= Math.max(minY, highestY - range); y--) {
            if (isSafe(world, x, y, z, excluded)) {
                return new Location(world, x + 0.5, y + 1, z + 0.5);
            }
        }
        return null;
    }

    private Location scanNether(World world, int x, int z, Set<Material> excluded) {
        // Limits the nether search to a band; with heights 0 to 256 it scans y 120 down to 32.
        int minY = Math.max(world.getMinHeight() + 1, 32);
        int maxY = Math.min(world.getMaxHeight() - 5, 120);

        for (int y = maxY; y >= minY; y--) {
            if (isSafe(world, x, y, z, excluded)) {
                return new Location(world, x + 0.5, y + 1, z + 0.5);
            }
        }
        return null;
    }

    private boolean isSafe(World world, int x, int y, int z, Set<Material> excluded) {
        // Rejects ground on the lowest or the highest block layer of the world.
        if (y < world.getMinHeight() + 1 || y > world.getMaxHeight() - 2) return false;

        Block ground = world.getBlockAt(x, y, z);
        Block feet = world.getBlockAt(x, y + 1, z);
        Block head = world.getBlockAt(x, y + 2, z);

        // The candidate is the ground block plus the two blocks a player occupies above it.
        Material groundType = ground.getType();
        Material feetType = feet.getType();
        Material headType = head.getType();

        // Reject excluded blocks
        if (excluded.contains(groundType) || excluded.contains(feetType) || excluded.contains(headType)) return false;

        // Ground must be solid
        if (!groundType.isSolid()) return false;

        // Feet & head must be passable
        if (!feet.isPassable() || !head.isPassable()) return false;

        // Avoid liquids
        return !ground.isLiquid() && !feet.isLiquid() && !head.isLiquid();
    }
}
