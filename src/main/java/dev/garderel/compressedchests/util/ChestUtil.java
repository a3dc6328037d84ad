package dev.garderel.compressedchests.util;

import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;

/**
 * Detection helpers: which containers can be compressed, single vs double chests, and
 * compressibility of items.
 */
public final class ChestUtil {

    private ChestUtil() {
    }

    /**
     * Identical-stack rule: an item is compressible only when it carries no data that would be
     * lost on storage (renamed, enchanted, lored, …). A compressible stack matches a pristine copy
     * of its own type.
     */
    public static boolean isCompressible(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return false;
        }
        // isSimilar compares type and meta but ignores amount. A plain 64-stack of stone matches,
        // while a renamed or enchanted one does not.
        return item.isSimilar(new ItemStack(item.getType()));
    }

    /**
     * Whether {@code block} is a chest or barrel whose inventory this system can compress.
     */
    public static boolean isSupportedContainer(Block block) {
        if (block == null) {
            return false;
        }
        return block.getState() instanceof Chest || block.getState() instanceof Barrel;
    }

    /**
     * The other half of a double chest, or {@code null} if this chest stands alone.
     */
    public static Block getDoubleChestPartner(Block block) {
        // Barrels and any other non-chest block data always count as standalone.
        if (block == null || !(block.getBlockData() instanceof org.bukkit.block.data.type.Chest data)) {
            return null;
        }
        if (data.getType() == org.bukkit.block.data.type.Chest.Type.SINGLE) {
            return null;
        }
        // A LEFT half facing NORTH finds its partner to the EAST. A RIGHT half facing NORTH finds
        // it to the WEST.
        BlockFace toPartner = data.getType() == org.bukkit.block.data.type.Chest.Type.LEFT
                ? rotateClockwise(data.getFacing())
                : rotateCounterClockwise(data.getFacing());
        return block.getRelative(toPartner);
    }

    public static boolean isDoubleChest(Block block) {
        return getDoubleChestPartner(block) != null;
    }

    private static BlockFace rotateClockwise(BlockFace face) {
        return switch (face) {
            case NORTH -> BlockFace.EAST;
            case EAST -> BlockFace.SOUTH;
            case SOUTH -> BlockFace.WEST;
            case WEST -> BlockFace.NORTH;
            default -> face;
        };
    }

    private static BlockFace rotateCounterClockwise(BlockFace face) {
        return switch (face) {
            case NORTH -> BlockFace.WEST;
            case EAST -> BlockFace.NORTH;
            case SOUTH -> BlockFace.EAST;
            case WEST -> BlockFace.SOUTH;
            default -> face;
        };
    }
}
