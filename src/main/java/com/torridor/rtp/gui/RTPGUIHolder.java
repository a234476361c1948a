/*
 * Marks an inventory as this plugin's menu by its type and carries the slot-to-key map that
 * GUIManager fills while building and GUIListener reads on click.
 */
package com.torridor.rtp.gui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class RTPGUIHolder implements InventoryHolder {

    private Inventory inventory;
    private final Map<Integer, String> slotItems = new HashMap<>();

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void put(int slot, String itemKey) {
        slotItems.put(slot, itemKey);
    }

    /**
     * Null for slots never put.
     */
    public String getItemKey(int slot) {
        return slotItems.get(slot);
    }
}
