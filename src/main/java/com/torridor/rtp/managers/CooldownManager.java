/*
 * Tracks per-player teleport cooldowns as absolute expiry times in milliseconds. Entries are keyed
 * by the player id alone or by player id and world name, depending on the global setting. reload
 * copies the enabled flag, duration and global mode from the plugin config. setCooldown stores an
 * expiry, and isOnCooldown and getRemaining compare it with the current clock.
 */
package com.torridor.rtp.managers;

import com.torridor.rtp.DonutRTP;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CooldownManager {

    private final DonutRTP plugin;
    // key: uuid or "uuid:worldname"
    private final Map<String, Long> cooldowns = new ConcurrentHashMap<>();
    private boolean enabled;
    private long cooldownSeconds;
    private boolean global;

    public CooldownManager(DonutRTP plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        FileConfiguration cfg = plugin.getConfig();
        enabled = cfg.getBoolean("cooldown.enabled", true);
        cooldownSeconds = cfg.getLong("cooldown.seconds", 60);
        global = cfg.getBoolean("cooldown.global", false);
    }

    /**
     * With global off, one player holds a separate entry per world, in the form "id:world".
     */
    private String key(Player player, String world) {
        if (global) return player.getUniqueId().toString();
        return player.getUniqueId() + ":" + world;
    }

    public boolean isOnCooldown(Player player, String world) {
        if (!enabled) return false;
        if (player.hasPermission("donutrtp.cooldown.bypass")) return false;

        Long expiry = cooldowns.get(key(player, world));
        if (expiry == null) return false;
        return System.currentTimeMillis() < expiry;
    }

    public long getRemaining(Player player, String world) {
        Long expiry = cooldowns.get(key(player, world));
        if (expiry == null) return 0;
        // Integer division truncates, so 59.9 seconds left reports 59; the enabled flag and bypass
        // permission are not checked here.
        long remaining = (expiry - System.currentTimeMillis()) / 1000L;
        return Math.max(0, remaining);
    }

    public void setCooldown(Player player, String world) {
        if (!enabled) return;
        cooldowns.put(key(player, world), System.currentTimeMillis() + cooldownSeconds * 1000L);
    }

    public void clearCooldown(UUID uuid) {
        // The prefix match removes both the bare id key and every id:world key for this player.
        cooldowns.keySet().removeIf(k -> k.startsWith(uuid.toString()));
    }
}
