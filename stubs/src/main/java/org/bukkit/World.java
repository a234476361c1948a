// Stand-in for the Paper API.
package org.bukkit;

import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;
import org.bukkit.generator.WorldInfo;

public interface World extends WorldInfo {
    int getHighestBlockYAt(int x, int z);
    Block getBlockAt(int x, int y, int z);
    CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean gen);
}
