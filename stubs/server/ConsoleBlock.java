// Stand-in for a block of the Paper server's world.
package server;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Chest.Type;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

final class ConsoleBlock implements Block {
    private final World world;
    private final int x, y, z;
    Material type = Material.AIR;
    BlockFace facing = BlockFace.NORTH;
    Type half = Type.SINGLE;
    final ItemStack[] items = new ItemStack[27];

    ConsoleBlock(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public Block getRelative(BlockFace face) {
        // Ignores the face's vertical offset, so UP and DOWN give back this same block, unlike
        // Paper, which moves one block up or down.
        return world.getBlockAt(x + face.getModX(), y, z + face.getModZ());
    }

    // A LEFT half's partner stands clockwise of its facing, a RIGHT half's counter-clockwise.
    ConsoleBlock partner() {
        int turn = half == Type.LEFT ? 1 : -1;
        return (ConsoleBlock) world.getBlockAt(x - turn * facing.getModZ(), y, z + turn * facing.getModX());
    }

    public BlockData getBlockData() {
        if (type != Material.CHEST) return new BlockData() {
        };
        return new org.bukkit.block.data.type.Chest() {
            public Type getType() {
                return half;
            }

            public BlockFace getFacing() {
                return facing;
            }
        };
    }

    public BlockState getState() {
        return switch (type) {
            case CHEST -> new Chest() {
                public Inventory getInventory() {
                    return half == Type.SINGLE
                            ? new ConsoleInventory(this, items)
                            : new ConsoleInventory(this, items, partner().items);
                }
            };
            case BARREL -> new Barrel() {
                public Inventory getInventory() {
                    return new ConsoleInventory(this, items);
                }
            };
            default -> new BlockState() {
            };
        };
    }

    void destroy() {
        for (ItemStack item : items) {
            if (item != null) world.dropItemNaturally(getLocation(), item);
        }
        Arrays.fill(items, null);
        if (type == Material.CHEST && half != Type.SINGLE) partner().half = Type.SINGLE;
        type = Material.AIR;
        half = Type.SINGLE;
    }
}
