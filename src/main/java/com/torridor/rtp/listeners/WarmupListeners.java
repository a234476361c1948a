/*
 * Cancels a player's pending warmup teleport through the WarmupManager, fetched from the plugin on
 * each event, when the player changes block, takes damage or quits. Only the move handler checks
 * isWarmingUp first and compares against the stored start location; the damage and quit handlers
 * call cancel for every player they see, warmed up or not.
 */
package com.torridor.rtp.listeners;

import com.torridor.rtp.DonutRTP;
import com.torridor.rtp.managers.WarmupManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Cancels a running warmup when the player walks off its block, takes damage or quits.
 */
public class WarmupListeners implements Listener {

    private final DonutRTP plugin;

    public WarmupListeners(DonutRTP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        WarmupManager warmup = plugin.getWarmupManager();
        if (!warmup.isWarmingUp(player.getUniqueId())) return;

        // Compared by block, so turning the head or shifting within the block is no move.
        Location start = warmup.getStartLocation(player.getUniqueId());
        Location to = event.getTo();
        // Worlds are compared by reference. For example, from block 10, 64, -3 a move to x 10.9
        // stays in block 10 and is ignored, while x 11.5 enters block 11 and cancels.
        if (to.getWorld() == start.getWorld() && to.getBlockX() == start.getBlockX()
                && to.getBlockY() == start.getBlockY() && to.getBlockZ() == start.getBlockZ()) return;
        warmup.cancel(player, "warmup-cancelled-move");
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            plugin.getWarmupManager().cancel(player, "warmup-cancelled-damage");
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getWarmupManager().cancel(event.getPlayer(), null);
    }
}
