// Stand-in for the Paper API's Material: a few dozen of the game's materials.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CHEST, BARREL, STONE, COBBLESTONE, DIRT, OAK_LOG, OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS,
    IRON_ORE, DEEPSLATE_IRON_ORE, RAW_IRON, IRON_INGOT, IRON_NUGGET, IRON_BLOCK,
    IRON_PICKAXE(1), IRON_HELMET(1),
    GOLD_ORE, DEEPSLATE_GOLD_ORE, RAW_GOLD, GOLD_INGOT, GOLD_NUGGET, GOLD_BLOCK,
    GOLDEN_PICKAXE(1), GOLDEN_HELMET(1),
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, DIAMOND, DIAMOND_BLOCK, DIAMOND_PICKAXE(1), DIAMOND_HELMET(1),
    ENDER_PEARL(16);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /**
     * Only exact names in any case match in this stub; Paper also strips a minecraft: prefix and
     * turns spaces into underscores.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
