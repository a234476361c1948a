// Stand-in for a Paper server: it does the host's part for one plug-in, and no more.
package com.torridor.standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.IntFunction;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * A world of flat layers, one material for each height; blocks set since are kept apart.
 */
public class StandInWorld implements World {

    private final String name;
    private final int minHeight;
    private final int maxHeight;
    private final IntFunction<Material> layers;
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    StandInWorld(String name, int minHeight, int maxHeight, IntFunction<Material> layers) {
        this.name = name;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.layers = layers;
    }

    private Material typeAt(int x, int y, int z) {
        if (y < minHeight || y >= maxHeight) return Material.AIR;
        return changed.getOrDefault(List.of(x, y, z), layers.apply(y));
    }

    Location spawn() {
        return new Location(this, 0.5, getHighestBlockYAt(0, 0) + 1, 0.5);
    }

    @Override
    public String getName() { return name; }

    @Override
    public int getMinHeight() { return minHeight; }

    @Override
    public int getMaxHeight() { return maxHeight; }

    /** The highest block that is not air. */
    @Override
    public int getHighestBlockYAt(int x, int z) {
        int y = maxHeight - 1;
        while (y > minHeight && typeAt(x, y, z) == Material.AIR) y--;
        return y;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Block() {
            @Override
            public Material getType() { return typeAt(x, y, z); }

            @Override
            public void setType(Material type) { changed.put(List.of(x, y, z), type); }

            @Override
            public boolean isPassable() { return !getType().isSolid(); }

            @Override
            public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
        };
    }

    /** The terrain is the same everywhere, so every chunk is ready at once. */
    @Override
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean gen) {
        return CompletableFuture.completedFuture(() -> this);
    }
}
