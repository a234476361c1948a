// Stand-in for a Paper server: it does the host's part for one plug-in, and no more.
package com.torridor.standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A player who joined through the console. What it is sent, and the inventories it opens, are
 * printed under its name.
 */
public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final boolean op;
    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private StandInServer.StandInInventory open;

    StandInPlayer(StandInServer server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        server.out.accept("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) { return server.hasPermission(permission, op); }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public Location getLocation() { return location; }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to;
        return CompletableFuture.completedFuture(true);
    }

    /** Runs tasks on the server's ticks while the player is online, and retired once it has left. */
    @Override
    public EntityScheduler getScheduler() {
        return (plugin, run, retired, delay) -> {
            if (!server.isOnline(this)) return false;
            server.schedule(() -> {
                if (server.isOnline(this)) {
                    run.run();
                } else if (retired != null) {
                    retired.run();
                }
            }, delay);
            return true;
        };
    }

    /** Prints the title, each item, and the filler: the one item that stands in many slots. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        open = (StandInServer.StandInInventory) inventory;
        sendMessage("opened " + open.title() + " (" + open.getSize() + " slots)");
        ItemStack filler = null;
        int fillerSlots = 0;
        for (int slot = 0; slot < open.getSize(); slot++) {
            ItemStack item = open.getItem(slot);
            if (item == null) continue;
            if (Arrays.stream(open.items()).filter(i -> i == item).count() > 1) {
                filler = item;
                fillerSlots++;
            } else {
                sendMessage("  slot " + slot + ": " + describe(item));
            }
        }
        if (filler != null) sendMessage("  filler in " + fillerSlots + " slots: " + describe(filler));
        return () -> inventory;
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String head = meta instanceof SkullMeta skull && skull.getOwningPlayer() != null
                ? " head of " + skull.getOwningPlayer().getName() : "";
        return item.getType() + head + " \"" + meta.getDisplayName() + "\" " + meta.getLore();
    }

    @Override
    public void closeInventory() {
        if (open == null) return;
        open = null;
        sendMessage("closed the inventory");
    }

    /** Clicks a raw slot of the open inventory and returns the event the listeners saw. */
    public InventoryClickEvent click(int rawSlot) {
        if (open == null) throw new IllegalStateException(name + " has no open inventory");
        InventoryClickEvent event = new InventoryClickEvent(this, open, rawSlot);
        server.callEvent(event);
        return event;
    }

    public void move(Location to) {
        server.callEvent(new PlayerMoveEvent(this, location, to));
        location = to;
    }
}
