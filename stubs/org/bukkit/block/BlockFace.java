// Stand-in for the Paper API's BlockFace: the four sides a chest can face.
package org.bukkit.block;

public enum BlockFace {
    NORTH(0, -1), EAST(1, 0), SOUTH(0, 1), WEST(-1, 0);

    private final int modX, modZ;

    BlockFace(int modX, int modZ) {
        this.modX = modX;
        this.modZ = modZ;
    }

    public int getModX() {
        return modX;
    }

    public int getModZ() {
        return modZ;
    }
}
