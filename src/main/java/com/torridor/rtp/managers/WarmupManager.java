/*
 * Delays a teleport action by a countdown of whole seconds, with one session per player, and runs
 * the action only if the session lasts to the end. startWarmup either runs the action at once or
 * records the start location and calls tick, which reschedules itself every 20 server ticks on the
 * player's scheduler. A pending step that finds its session removed or flagged as cancelled stops
 * without running the action.
 */
package com.torridor.rtp.managers;

import com.torridor.rtp.DonutRTP;
import com.torridor.rtp.util.SchedulerUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WarmupManager {

    private final DonutRTP plugin;
    private final Map<UUID, WarmupSession> sessions = new ConcurrentHashMap<>();

    public WarmupManager(DonutRTP plugin) {
        this.plugin = plugin;
    }

    public boolean isWarmingUp(UUID uuid) {
        return sessions.containsKey(uuid);
    }

    public Location getStartLocation(UUID uuid) {
        WarmupSession s = sessions.get(uuid);
        return s == null ? null : s.startLocation;
    }

    /**
     * Removing the session makes later steps see it missing; the flag also stops a step that
     * already holds this session.
     */
    public void cancel(Player player, String reasonMessageKey) {
        WarmupSession session = sessions.remove(player.getUniqueId());
        if (session != null) {
            session.cancelled = true;
            if (reasonMessageKey != null) {
                plugin.getMessageUtil().send(player, reasonMessageKey);
            }
        }
    }

    public void cancelAll() {
        sessions.clear();
    }

    public void startWarmup(Player player, Runnable onComplete) {
        boolean enabled = plugin.getConfig().getBoolean("warmup.enabled", true);
        int seconds = plugin.getConfig().getInt("warmup.seconds", 5);

        // A disabled warmup, zero or negative seconds, or the bypass permission runs the action
        // right away with no session recorded.
        if (!enabled || seconds <= 0 || player.hasPermission("donutrtp.warmup.bypass")) {
            onComplete.run();
            return;
        }

        WarmupSession session = new WarmupSession();
        session.startLocation = player.getLocation();
        sessions.put(player.getUniqueId(), session);

        plugin.getMessageUtil().send(player, "warmup-start", "seconds", String.valueOf(seconds));

        tick(player, session, seconds, onComplete);
    }

    private void tick(Player player, WarmupSession session, int remaining, Runnable onComplete) {
        // For a 5-second warmup this is reached after five 20-tick delays, at counts 5 down to 1.
        if (remaining <= 0) {
            sessions.remove(player.getUniqueId());
            if (!session.cancelled) onComplete.run();
            return;
        }

        // Schedule next tick
        SchedulerUtil.runAtEntityLater(plugin, player, () -> {
            if (session.cancelled || !sessions.containsKey(player.getUniqueId())) return;
            tick(player, session, remaining - 1, onComplete);
        }, 20L);
    }

    private static class WarmupSession {
        private Location startLocation;
        private boolean cancelled = false;
    }
}
