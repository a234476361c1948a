/*
 * Builds the random-teleport menu from gui.yml and opens it for a player. The size is gui.rows
 * clamped to 1 to 6 rows, and an optional filler item fills every slot first. Each entry under
 * gui.items is then built and placed at its slot, overwriting filler, and its key is recorded in
 * the RTPGUIHolder that GUIListener later reads. Item labels show the same radius the click will
 * use, resolved from the item, then the world section, then the defaults.
 */
package com.torridor.rtp.gui;

import com.torridor.rtp.DonutRTP;
import com.torridor.rtp.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class GUIManager {

    private final DonutRTP plugin;

    public GUIManager(DonutRTP plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration gui() {
        return plugin.getGuiConfig();
    }

    public void openGUI(Player player) {
        // A disabled menu returns without opening anything or telling the player.
        if (!gui().getBoolean("gui.enabled", true)) return;

        // Example: rows 8 gives 6 rows of 54 slots, and rows 0 gives 1 row of 9.
        final int rows = Math.max(1, Math.min(6, gui().getInt("gui.rows", 3)));
        final String title = MessageUtil.color(gui().getString("gui.title", "&8Random Teleport"));

        // The holder is passed in at creation so that getHolder() on the inventory returns it. It
        // only gets its inventory afterwards, because that inventory does not exist before this
        // point.
        final RTPGUIHolder holder = new RTPGUIHolder();
        final Inventory inventory = Bukkit.createInventory(holder, rows * 9, title);
        holder.setInventory(inventory);

        if (gui().getBoolean("gui.filler.enabled", true)) {
            final Material fillerMat = parseMaterial(
                    gui().getString("gui.filler.material", "GRAY_STAINED_GLASS_PANE"),
                    Material.GRAY_STAINED_GLASS_PANE);

            final ItemStack filler = new ItemStack(fillerMat);
            final ItemMeta fillerMeta = filler.getItemMeta();
            if (fillerMeta != null) {
                fillerMeta.setDisplayName(MessageUtil.color(gui().getString("gui.filler.name", " ")));
                filler.setItemMeta(fillerMeta);
            }
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, filler);
            }
        }

        final ConfigurationSection itemsSection = gui().getConfigurationSection("gui.items");
        if (itemsSection != null) {
            // Only direct children are read. An entry without a valid slot is skipped, and when
            // two entries share one slot, the later one wins in both the inventory and the holder.
            for (String key : itemsSection.getKeys(false)) {
                final ConfigurationSection item = itemsSection.getConfigurationSection(key);
                if (item == null) continue;

                int slot = item.getInt("slot", -1);
                if (slot < 0 || slot >= inventory.getSize()) continue;

                final String worldName = item.getString("world", "world");
                final ItemStack stack = buildItem(item, worldName);
                inventory.setItem(slot, stack);
                // Only placed items are recorded, so filler slots map to no key.
                holder.put(slot, key);
            }
        }

        player.openInventory(inventory);
    }

    private ItemStack buildItem(ConfigurationSection item, String worldName) {
        final String materialName = item.getString("material", "STONE");

        final ItemStack stack;
        // custom-head takes precedence, and material is then ignored.
        if (item.contains("custom-head")) {
            stack = new ItemStack(Material.PLAYER_HEAD);
            final ItemMeta headMeta = stack.getItemMeta();
            if (headMeta instanceof SkullMeta skullMeta) {
                final String headOwner = item.getString("custom-head");
                final OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(headOwner);
                skullMeta.setOwningPlayer(offlinePlayer);
                stack.setItemMeta(skullMeta);
            }
        } else {
            final Material material = parseMaterial(materialName, Material.STONE);
            stack = new ItemStack(material);
        }

        final ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            final FileConfiguration cfg = plugin.getConfig();
            final String worldKey = "worlds." + worldName;

            // Resolution order is the item's own value, then worlds.<world>, then default, then
            // 100 or 5000. Example: with no item or world values and default.max-radius 8000, the
            // label shows max 8000.
            final int defaultMin = cfg.getInt(worldKey + ".min-radius",
                    cfg.getInt("default.min-radius", 100));
            final int defaultMax = cfg.getInt(worldKey + ".max-radius",
                    cfg.getInt("default.max-radius", 5000));

            final int min = item.getInt("min-radius", defaultMin);
            final int max = item.getInt("max-radius", defaultMax);

            // Placeholders are replaced before color codes are translated, so color codes inside
            // substituted text are translated too.
            String name = item.getString("name", "&fRandom Teleport");
            name = name
                    .replace("{world}", worldName)
                    .replace("{min-radius}", String.valueOf(min))
                    .replace("{max-radius}", String.valueOf(max));
            meta.setDisplayName(MessageUtil.color(name));

            final List<String> lore = new ArrayList<>();
            for (String line : item.getStringList("lore")) {
                line = line
                        .replace("{world}", worldName)
                        .replace("{min-radius}", String.valueOf(min))
                        .replace("{max-radius}", String.valueOf(max));
                lore.add(MessageUtil.color(line));
            }
            // Lore is always set, to an empty list when the item has none.
            meta.setLore(lore);
            stack.setItemMeta(meta);
        }

        return stack;
    }

    private Material parseMaterial(String name, Material fallback) {
        // A null name becomes empty so the lookup gets a string, and an unmatched name returns the
        // fallback.
        Material mat = Material.matchMaterial(name == null ? "" : name);
        return mat != null ? mat : fallback;
    }
}
