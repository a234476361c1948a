package com.torridor.rtp.util;

import com.torridor.rtp.DonutRTP;

import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * Runs tasks through Folia's region schedulers when the server is Folia, otherwise through the
 * Bukkit scheduler on the main thread.
 */
public final class SchedulerUtil {

    private SchedulerUtil() {}

    public static void runGlobal(DonutRTP plugin, Runnable task) {
        if (plugin.isFolia()) {
            plugin.getServer().getGlobalRegionScheduler().execute(plugin, task);
        } else {
            plugin.getServer().getScheduler().runTask(plugin, task);
        }
    }

    /** On Folia the task runs on the region that owns the chunk, where its blocks may be read. */
    public static void runAtChunk(DonutRTP plugin, World world, int chunkX, int chunkZ, Runnable task) {
        if (plugin.isFolia()) {
            plugin.getServer().getRegionScheduler().execute(plugin, world, chunkX, chunkZ, task);
        } else {
            plugin.getServer().getScheduler().runTask(plugin, task);
        }
    }

    /** On Folia the task runs on the entity's own region and is dropped if the entity is gone. */
    public static void runAtEntityLater(DonutRTP plugin, Entity entity, Runnable task, long delayTicks) {
        if (plugin.isFolia()) {
            entity.getScheduler().execute(plugin, task, null, delayTicks);
        } else {
            plugin.getServer().getScheduler().runTaskLater(plugin, task, delayTicks);
        }
    }
}
