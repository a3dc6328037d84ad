// Stand-in for the Paper API's Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Location getLocation();

    World getWorld();

    BlockState getState();

    BlockData getBlockData();

    Block getRelative(BlockFace face);
}
