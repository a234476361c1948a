// Stand-in for the Paper API.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
    void setType(Material type);
    boolean isPassable();
    boolean isLiquid();
}
