// Stand-in for the Paper API's Chest block data.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public interface Chest extends BlockData {
    Type getType();

    BlockFace getFacing();

    enum Type {
        SINGLE, LEFT, RIGHT
    }
}
