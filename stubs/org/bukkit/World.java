// Stand-in for the Paper API's World.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    void dropItemNaturally(Location location, ItemStack item);
}
