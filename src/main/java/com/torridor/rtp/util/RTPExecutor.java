package com.torridor.rtp.util;

import com.torridor.rtp.DonutRTP;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Centralized RTP execution flow with all checks (world enabled, cooldown, safe location).
 */
public class RTPExecutor {

    /**
     * Checks run in this order: world enabled, cooldown, location search, cooldown again, cooldown
     * set, warmup, then teleport. Radius overrides apply only when both are non-null.
     */
    public static void execute(DonutRTP plugin, Player player, World world, Integer minRadius, Integer maxRadius) {
        MessageUtil msg = plugin.getMessageUtil();
        String worldKey = "worlds." + world.getName();
        boolean worldEnabled = plugin.getConfig().getBoolean(worldKey + ".enabled", true);

        if (!worldEnabled) {
            msg.send(player, "world-disabled");
            return;
        }

        if (plugin.getCooldownManager().isOnCooldown(player, world.getName())) {
            long remaining = plugin.getCooldownManager().getRemaining(player, world.getName());
            msg.send(player, "cooldown", "time", String.valueOf(remaining));
            return;
        }

        msg.send(player, "searching");

        CompletableFuture<Location> future;
        if (minRadius != null && maxRadius != null) {
            future = plugin.getLocationFinder().findSafeLocation(world, minRadius, maxRadius);
        } else {
            future = plugin.getLocationFinder().findSafeLocation(world);
        }

        // This callback runs on whichever thread completes the future.
        future.thenAccept(location -> {
            if (location == null) {
                // Re-read only for the message text, so it matches the limit LocationFinder used
                // unless config changed meanwhile.
                int attempts = plugin.getConfig().getInt("location-finder.max-attempts", 20);
                msg.send(player, "no-safe-location", "attempts", String.valueOf(attempts));
                return;
            }

            // An earlier request whose search ended first has already started the cooldown.
            if (plugin.getCooldownManager().isOnCooldown(player, world.getName())) return;

            // The cooldown starts when a location is found, before the warmup. A cancelled warmup
            // therefore still leaves the player on cooldown.
            plugin.getCooldownManager().setCooldown(player, world.getName());

            plugin.getWarmupManager().startWarmup(player, () -> {
                player.teleportAsync(location).thenAccept(success -> {
                    // A failed teleport sends no message.
                    if (success) {
                        msg.send(player, "teleported",
                                "x", String.valueOf(location.getBlockX()),
                                "y", String.valueOf(location.getBlockY()),
                                "z", String.valueOf(location.getBlockZ()));
                    }
                });
            });
        });
    }
}
