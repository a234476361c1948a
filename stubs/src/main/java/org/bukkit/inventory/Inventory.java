// Stand-in for the Paper API.
package org.bukkit.inventory;

public interface Inventory {
    InventoryHolder getHolder();
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
}
