// Stand-in for the Paper API's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Not Cancellable in this stub, unlike Paper's.
 */
public class BlockPlaceEvent extends Event {
    private final Block placed;

    public BlockPlaceEvent(Block placed) {
        this.placed = placed;
    }

    public Block getBlockPlaced() {
        return placed;
    }
}
