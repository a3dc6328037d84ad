package dev.garderel.compressedchests.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Sorts vanilla {@link Material}s the way players expect: grouped by their material
 * <em>family</em> (every oak copy together, then spruce, …) and within a family by progression
 * — ore block → raw → ingot → base item → nugget → storage block → tools → armor — so an iron
 * ore block sorts right beside a raw iron, an iron ingot and an iron pickaxe.
 *
 * <p>Pure name analysis covers most items; the listed {@link #FAMILY_ORDER} sets which families
 * come first (unlisted families sort last, ordered by family name).
 */
public final class MaterialSorter {

    private MaterialSorter() {
    }

    /** Families in display order — woods and stones first, the ore families after. */
    private static final String[] FAMILY_ORDER = {
            "OAK", "SPRUCE", "BIRCH", "JUNGLE", "ACACIA", "DARK_OAK", "MANGROVE", "CHERRY",
            "BAMBOO", "CRIMSON", "WARPED",
            "STONE", "COBBLESTONE", "GRANITE", "DIORITE", "ANDESITE", "DEEPSLATE", "TUFF", "CALCITE", "BLACKSTONE",
            "SANDSTONE", "RED_SANDSTONE", "BRICKS", "DIRT", "GRASS",
            "SAND", "GRAVEL", "CLAY", "SNOW",
            "COAL", "COPPER", "IRON", "GOLD", "REDSTONE", "LAPIS", "QUARTZ", "AMETHYST",
            "DIAMOND", "EMERALD", "NETHERITE"
    };

    private static final Map<String, Integer> FAMILY_RANK = new HashMap<>();

    static {
        for (int i = 0; i < FAMILY_ORDER.length; i++) {
            FAMILY_RANK.put(FAMILY_ORDER[i], i);
        }
    }

    /** Item-form suffixes stripped to derive the family; checked in order, the first match wins. */
    private static final String[] FORM_SUFFIXES = {
            "_PRESSURE_PLATE", "_HANGING_SIGN", "_CHEST_BOAT", "_FENCE_GATE", "_CHESTPLATE",
            "_LEGGINGS", "_TRAPDOOR", "_PICKAXE", "_STAIRS", "_BUTTON", "_NUGGET", "_PLANKS",
            "_LAZULI", "_BRICKS", "_HELMET", "_SHOVEL", "_SHARD", "_FENCE", "_BOOTS", "_SWORD",
            "_INGOT", "_LEAVES", "_SAPLING", "_DOOR", "_SLAB", "_WALL", "_SIGN", "_BOAT",
            "_WOOD", "_LOG", "_ORE", "_AXE", "_HOE", "_BLOCK", "_BRICK"
    };

    /** Display order: family rank, family name, progression stage, then item name. */
    public static final Comparator<Material> COMPARATOR =
            Comparator.comparingInt((Material m) -> familyRank(family(m.name())))
                    .thenComparing(m -> family(m.name()))
                    .thenComparingInt(m -> stageRank(m.name()))
                    .thenComparing(Enum::name);

    private static int familyRank(String family) {
        Integer rank = FAMILY_RANK.get(family);
        // All unlisted families share MAX_VALUE, so the family-name comparison then orders them
        // and keeps each one grouped.
        return rank == null ? Integer.MAX_VALUE : rank;
    }

    /**
     * The material family of an item name: strips the deepslate-ore, raw and stripped prefixes
     * and the first matching item-form suffix, and maps {@code GOLDEN} to {@code GOLD}.
     */
    static String family(String name) {
        String n = name;
        // Only ores lose the deepslate prefix. DEEPSLATE_IRON_ORE joins IRON, while
        // DEEPSLATE_BRICKS stays in the DEEPSLATE family.
        if (n.startsWith("DEEPSLATE_") && n.endsWith("_ORE")) {
            n = n.substring("DEEPSLATE_".length());
        }
        if (n.startsWith("RAW_")) {
            n = n.substring("RAW_".length());
        }
        if (n.startsWith("STRIPPED_")) {
            n = n.substring("STRIPPED_".length());
        }
        // Order matters. OAK_CHEST_BOAT must match _CHEST_BOAT before _BOAT, or its family would
        // become OAK_CHEST. Likewise _HANGING_SIGN must come before _SIGN.
        for (String suffix : FORM_SUFFIXES) {
            // The length check stops a name from being stripped to nothing. The empty-result
            // fallback below covers any other empty outcome.
            if (n.endsWith(suffix) && n.length() > suffix.length()) {
                n = n.substring(0, n.length() - suffix.length());
                break;
            }
        }
        // GOLDEN_PICKAXE strips to GOLDEN, so this mapping keeps golden tools in the GOLD family
        // beside GOLD_INGOT.
        if (n.equals("GOLDEN")) {
            n = "GOLD";
        }
        return n.isEmpty() ? name : n;
    }

    /**
     * Checks run in order, so the first match wins. Iron example: IRON_ORE 0, RAW_IRON 1,
     * IRON_INGOT 2, IRON_NUGGET 4, IRON_BLOCK 5, IRON_PICKAXE 7, IRON_HELMET 8.
     */
    private static int stageRank(String name) {
        if (name.contains("_ORE")) {
            return 0;
        }
        // This check runs before the _BLOCK check, so RAW_IRON_BLOCK ranks 1 beside RAW_IRON
        // rather than 5 beside IRON_BLOCK.
        if (name.startsWith("RAW_")) {
            return 1;
        }
        if (name.endsWith("_INGOT")) {
            return 2;
        }
        if (name.endsWith("_NUGGET")) {
            return 4;
        }
        if (name.endsWith("_BLOCK")) {
            return 5;
        }
        if (isTool(name)) {
            return 7;
        }
        if (isArmor(name)) {
            return 8;
        }
        return 3; // base block: stone, dirt, planks, bricks, …
    }

    private static boolean isTool(String n) {
        return n.endsWith("_PICKAXE") || n.endsWith("_AXE") || n.endsWith("_SHOVEL")
                || n.endsWith("_HOE") || n.endsWith("_SWORD");
    }

    private static boolean isArmor(String n) {
        return n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS")
                || n.endsWith("_BOOTS");
    }
}
