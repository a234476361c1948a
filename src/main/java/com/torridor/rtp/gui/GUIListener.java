/*
 * Runs the teleport for a click in the menu. The inventory is recognised by its RTPGUIHolder, and
 * the clicked slot is mapped to its gui.items key. That entry is read from the current gui config
 * to get the world, whether to close the menu, and the radius bounds passed to
 * RTPExecutor.execute.
 */
package com.torridor.rtp.gui;

import com.torridor.rtp.DonutRTP;
import com.torridor.rtp.util.RTPExecutor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GUIListener implements Listener {

    private final DonutRTP plugin;

    public GUIListener(DonutRTP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof RTPGUIHolder holder)) return;

        // Every click while the menu is open is cancelled, including clicks in the player's own
        // inventory below it, so no item can be moved.
        event.setCancelled(true);

        int slot = event.getRawSlot();
        // Raw slots at or past the menu size belong to the player's inventory.
        if (slot < 0 || slot >= event.getInventory().getSize()) return;

        final String itemKey = holder.getItemKey(slot);
        // Slots without a recorded key, such as filler, do nothing.
        if (itemKey == null) return;

        if (!(event.getWhoClicked() instanceof Player player)) return;

        final FileConfiguration gui = plugin.getGuiConfig();
        // The entry is read at click time, so a key removed by a reload after the menu opened
        // yields null and the click does nothing.
        final ConfigurationSection item = gui.getConfigurationSection("gui.items." + itemKey);
        if (item == null) return;

        final String worldName = item.getString("world", "world");
        final World world = Bukkit.getWorld(worldName);
        if (world == null) {
            plugin.getMessageUtil().send(player, "invalid-world");
            return;
        }

        final boolean closeOnClick = item.getBoolean("close-on-click", true);
        if (closeOnClick) player.closeInventory();

        Integer minRadius = item.contains("min-radius") ? item.getInt("min-radius") : null;
        Integer maxRadius = item.contains("max-radius") ? item.getInt("max-radius") : null;

        // One bound alone takes the other from worlds.<world>, then default, as the menu shows it.
        final FileConfiguration cfg = plugin.getConfig();
        // Example: an item with only max-radius 3000, in a world with no worlds.<world>.min-radius
        // and with default.min-radius 200, runs with 200 to 3000. With neither bound set, both
        // stay null.
        if (minRadius == null && maxRadius != null) {
            minRadius = cfg.getInt("worlds." + worldName + ".min-radius", cfg.getInt("default.min-radius", 100));
        } else if (maxRadius == null && minRadius != null) {
            maxRadius = cfg.getInt("worlds." + worldName + ".max-radius", cfg.getInt("default.max-radius", 5000));
        }
        if (minRadius != null && maxRadius != null) {
            RTPExecutor.execute(plugin, player, world, minRadius, maxRadius);
        } else {
            RTPExecutor.execute(plugin, player, world, null, null);
        }
    }
}
