// Stand-in for the Paper API's Player.
package org.bukkit.entity;

import org.bukkit.block.Block;

public interface Player extends HumanEntity {
    Block getTargetBlockExact(int maxDistance);
}
