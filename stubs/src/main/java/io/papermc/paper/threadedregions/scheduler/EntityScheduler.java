// Stand-in for the Paper API.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks while the entity is in the world; retired runs instead once it is gone.
 */
public interface EntityScheduler {
    boolean execute(Plugin plugin, Runnable run, Runnable retired, long delay);
}
