/*
 * Keeps every compressed chest in memory under "world;x;y;z" keys, with a double chest entered
 * under both halves' keys pointing at one shared object. create, upgradeToDouble and
 * downgradeToSingle keep those keys in step as halves are added or lost, moving items already in a
 * container into storage and dropping what doesn't fit. deposit applies the configured slot and
 * per-type limits, buildInventory and refresh draw the contents as a 54-slot menu, and load and
 * save move the map to and from data.yml. Limits are read from the config on each call, so a
 * reloaded config affects later operations.
 */
package dev.garderel.compressedchests.storage;

import dev.garderel.compressedchests.CompressedChests;
import dev.garderel.compressedchests.util.ChestUtil;
import dev.garderel.compressedchests.util.MaterialSorter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CompressedChestManager {

    private final CompressedChests plugin;
    /**
     * A double chest appears here twice, once per half, which is why getChestCount and save
     * collapse entries by chest.
     */
    private final Map<String, CompressedChest> chests = new HashMap<>();
    private final File dataFile;

    public CompressedChestManager(CompressedChests plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
    }

    /**
     * Defaults are 1024 per type for a double chest and 512 for a single one.
     */
    public int getPerTypeCap(CompressedChest chest) {
        return chest.isDouble()
                ? plugin.getConfig().getInt("double-capacity-per-item", 1024)
                : plugin.getConfig().getInt("single-capacity-per-item", 512);
    }

    /**
     * Clamped to 1..54 because the menu has 54 slots; e.g. 60 becomes 54 and 0 becomes 1.
     */
    public int getMaxSlots() {
        int slots = plugin.getConfig().getInt("max-slots", 45);
        return Math.max(1, Math.min(54, slots));
    }

    public boolean shouldDropOnBreak() {
        return plugin.getConfig().getBoolean("drop-items-on-break", true);
    }

    public long getWarnThreshold() {
        return plugin.getConfig().getLong("warn-threshold", 1000L);
    }

    /**
     * Uses block coordinates, so any point inside a block maps to one key; e.g. world "world" at
     * 10, 64, -5 gives "world;10;64;-5".
     */
    public static String keyOf(Location location) {
        return location.getWorld().getName()
                + ";" + location.getBlockX()
                + ";" + location.getBlockY()
                + ";" + location.getBlockZ();
    }

    public boolean isCompressedChest(Location location) {
        return location != null && chests.containsKey(keyOf(location));
    }

    public CompressedChest get(Location location) {
        return location == null ? null : chests.get(keyOf(location));
    }

    /**
     * When the neighbouring half is already a single compressed chest, that chest is extended
     * instead of a new one being made. Otherwise a fresh chest is registered at this location and,
     * if a partner block exists, under the partner's key as well.
     */
    public CompressedChest create(Location location) {
        Block block = location.getBlock();
        Block partner = ChestUtil.getDoubleChestPartner(block);

        if (partner != null) {
            CompressedChest existing = get(partner.getLocation());
            if (existing != null && !existing.isDouble()) {
                return upgradeToDouble(existing, location);
            }
        }

        CompressedChest chest = new CompressedChest(location);
        chests.put(keyOf(location), chest);

        if (partner != null) {
            chest.setPartner(partner.getLocation());
            chests.put(keyOf(partner.getLocation()), chest);
        }

        // Absorbing after registration means items already in the block become stored contents
        // under this chest's limits.
        absorbExistingItems(location, chest);
        return chest;
    }

    /**
     * setPartner marks the chest double, which raises its per-type cap for the absorb that follows
     * and for later deposits.
     */
    public CompressedChest upgradeToDouble(CompressedChest chest, Location newHalf) {
        chest.setPartner(newHalf);
        chests.put(keyOf(newHalf), chest);
        absorbExistingItems(newHalf, chest);
        return chest;
    }

    /**
     * Both old keys are removed, a new single chest is built at the survivor and each material is
     * copied up to the single cap, with the excess dropped as stacks. E.g. 800 stone with a single
     * cap of 512 keeps 512 and drops 288. Overflow is dropped only when the survivor's world is
     * non-null.
     */
    public CompressedChest downgradeToSingle(CompressedChest chest, Location survivor, Location dropAt) {
        chests.remove(keyOf(chest.getLocation()));
        Location oldPartner = chest.getPartnerLocation();
        if (oldPartner != null) chests.remove(keyOf(oldPartner));

        CompressedChest single = new CompressedChest(survivor);
        int cap = getPerTypeCap(single);
        World world = survivor.getWorld();
        // Without an explicit drop point, items fall from the centre of the block's top face.
        Location drop = dropAt != null ? dropAt : survivor.clone().add(0.5, 1, 0.5);

        for (Map.Entry<Material, Integer> entry : chest.getContents().entrySet()) {
            int keep = Math.min(entry.getValue(), cap);
            single.add(entry.getKey(), keep, cap);
            int overflow = entry.getValue() - keep;
            if (overflow > 0 && world != null) {
                dropStacks(world, drop, entry.getKey(), overflow);
            }
        }

        chests.put(keyOf(survivor), single);
        return single;
    }

    /**
     * Splits the amount into max-size stacks; e.g. 288 stone at 64 per stack drops four stacks of
     * 64 and one of 32.
     */
    public void dropStacks(World world, Location at, Material material, int amount) {
        int stackSize = material.getMaxStackSize();
        int remaining = amount;
        while (remaining > 0) {
            int n = Math.min(stackSize, remaining);
            world.dropItemNaturally(at, new ItemStack(material, n));
            remaining -= n;
        }
    }

    /**
     * Runs only when the block state is a Container. Each non-air stack goes through deposit,
     * whatever it refuses is dropped above the block, and the inventory is cleared at the end,
     * since every stack has by then been stored or dropped.
     */
    private void absorbExistingItems(Location location, CompressedChest chest) {
        Block block = location.getBlock();
        if (!(block.getState() instanceof Container container)) return;

        Inventory inv = container.getInventory();
        Location dropAt = location.clone().add(0.5, 1, 0.5);

        for (ItemStack item : inv.getContents()) {
            if (item == null || item.getType().isAir()) continue;

            // deposit returns the number accepted; e.g. 64 offered and 12 accepted leaves 52 to
            // drop.
            int leftover = item.getAmount() - deposit(chest, item);
            if (leftover > 0) {
                ItemStack overflow = item.clone();
                overflow.setAmount(leftover);
                block.getWorld().dropItemNaturally(dropAt, overflow);
            }
        }

        inv.clear();
    }

    /**
     * Stores what the rules accept of a stack and returns how many were taken: none of an item
     * that can't be compressed or of a new type beyond max slots, and never more than the cap.
     * For example, 64 STONE offered to a single chest holding 500 STONE takes 12.
     */
    public int deposit(CompressedChest chest, ItemStack item) {
        if (!ChestUtil.isCompressible(item)) return 0;
        Material material = item.getType();
        if (chest.getAmount(material) == 0 && chest.getTypeCount() >= getMaxSlots()) return 0;
        return chest.add(material, item.getAmount(), getPerTypeCap(chest));
    }

    /**
     * Looks the chest up first so that both of its keys are removed, whichever half was given;
     * with no chest found only the given key is removed.
     */
    public void remove(Location location) {
        CompressedChest chest = get(location);
        if (chest == null) {
            chests.remove(keyOf(location));
            return;
        }
        chests.remove(keyOf(chest.getLocation()));
        Location partner = chest.getPartnerLocation();
        if (partner != null) chests.remove(keyOf(partner));
    }

    /**
     * CompressedChest has no equals of its own, so the HashSet compares by identity and a double
     * chest's two entries count once.
     */
    public int getChestCount() {
        return new HashSet<>(chests.values()).size();
    }

    /**
     * The holder must exist before createInventory and then receive the inventory back, and only
     * after that are the contents drawn into it.
     */
    public Inventory buildInventory(CompressedChest chest) {
        CompressedChestHolder holder = new CompressedChestHolder(chest);
        Inventory inv = Bukkit.createInventory(holder, 54, Component.text("Compressed Storage", NamedTextColor.DARK_PURPLE));
        holder.setInventory(inv);
        refresh(inv, chest);
        return inv;
    }

    /**
     * Redraws from scratch in MaterialSorter order, one type per slot from slot 0, stopping at max
     * slots, so types past that limit aren't shown. A slot isn't tied to a material, so slots
     * shift whenever a type is added or removed.
     */
    public void refresh(Inventory inv, CompressedChest chest) {
        inv.clear();
        List<Material> ordered = new ArrayList<>(chest.getContents().keySet());
        ordered.sort(MaterialSorter.COMPARATOR);
        int slot = 0;
        int maxSlots = getMaxSlots();
        for (Material material : ordered) {
            if (slot >= maxSlots) break;
            inv.setItem(slot, buildDisplayItem(material, chest.getAmount(material)));
            slot++;
        }
    }

    /**
     * The display is a single item whose name and lore carry the real count, which can exceed any
     * stack size; italics are switched off because Minecraft shows custom names and lore in
     * italics by default.
     */
    private ItemStack buildDisplayItem(Material material, int realAmount) {
        ItemStack display = new ItemStack(material, 1);
        ItemMeta meta = display.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text(prettyName(material) + "  ", NamedTextColor.WHITE)
                    .append(Component.text("x" + realAmount, NamedTextColor.YELLOW))
                    .decoration(TextDecoration.ITALIC, false));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text("Stored: ", NamedTextColor.GRAY)
                    .append(Component.text(realAmount, NamedTextColor.YELLOW))
                    .decoration(TextDecoration.ITALIC, false));
            lore.add(Component.text("Left-click: take a stack", NamedTextColor.DARK_GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            lore.add(Component.text("Deposit: click/shift-click items in", NamedTextColor.DARK_GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            meta.lore(lore);
            display.setItemMeta(meta);
        }
        return display;
    }

    /**
     * Lower-cases the enum name and capitalises each underscore-separated word; e.g. DIAMOND_ORE
     * becomes "Diamond Ore". Empty pieces from doubled underscores are skipped, and trim removes
     * the trailing space.
     */
    private String prettyName(Material material) {
        String[] words = material.name().toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    public void load() {
        // Clearing first means a reload keeps no entries that data.yml no longer holds.
        chests.clear();
        if (!dataFile.exists()) {
            plugin.getLogger().info("No data.yml yet — starting with zero compressed chests.");
            return;
        }

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection root = yaml.getConfigurationSection("chests");
        if (root == null) return;

        int loaded = 0;
        for (String key : root.getKeys(false)) {
            CompressedChest chest = parseChest(key);
            if (chest == null) {
                plugin.getLogger().warning("Skipping malformed chest key in data.yml: " + key);
                continue;
            }

            ConfigurationSection chestSection = root.getConfigurationSection(key);
            if (chestSection == null) continue;

            String partnerKey = chestSection.getString("partner");

            // Counts come from the "items" section, or, when there is none, from the chest section
            // itself with its double, partner and items keys skipped.
            ConfigurationSection itemsSection = chestSection.getConfigurationSection("items");
            if (itemsSection == null) {
                itemsSection = chestSection;
            }
            for (String matName : itemsSection.getKeys(false)) {
                if (matName.equals("double") || matName.equals("partner") || matName.equals("items")) {
                    continue;
                }
                // matchMaterial resolves a saved enum name; names it can't resolve are logged and
                // left out of the chest.
                Material material = Material.matchMaterial(matName);
                if (material == null) {
                    plugin.getLogger().warning("Unknown material '" + matName + "' in chest " + key + " — dropping it.");
                    continue;
                }
                chest.getContents().put(material, itemsSection.getInt(matName));
            }

            chests.put(key, chest);

            // A missing or malformed partner key yields null here and leaves the chest single; the
            // saved "double" flag is not read, so double status comes only from the partner key.
            int[] partner = parseCoords(partnerKey);
            if (partner != null) {
                chest.setPartner(partner[0], partner[1], partner[2]);
                chests.put(partnerKey, chest);
            }
            loaded++;
        }
        plugin.getLogger().info("Loaded " + loaded + " compressed chest(s) from data.yml.");
    }

    /**
     * Returns x, y and z, ignoring the world part; null for a null key, a part count other than
     * four or a non-integer coordinate.
     */
    private int[] parseCoords(String key) {
        if (key == null) return null;
        String[] parts = key.split(";");
        if (parts.length != 4) return null;
        try {
            return new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * E.g. "world;10;64;-5" gives a chest in world "world" at 10, 64, -5; a world name containing
     * ';' yields more than four parts and is rejected.
     */
    private CompressedChest parseChest(String key) {
        String[] parts = key.split(";");
        if (parts.length != 4) return null;
        try {
            String world = parts[0];
            int x = Integer.parseInt(parts[1]);
            int y = Integer.parseInt(parts[2]);
            int z = Integer.parseInt(parts[3]);
            return new CompressedChest(world, x, y, z);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rebuilds the file from the map each time, writing each chest once under its main location's
     * key with its double flag, optional partner key and counts by material name. A failed write
     * is logged rather than thrown, leaving the in-memory map unchanged.
     */
    public void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        ConfigurationSection root = yaml.createSection("chests");

        // An identity set is used so that the two map entries of a double chest produce a single
        // section.
        Set<CompressedChest> written = Collections.newSetFromMap(new IdentityHashMap<>());
        for (CompressedChest chest : chests.values()) {
            if (!written.add(chest)) continue;
            ConfigurationSection section = root.createSection(keyOf(chest.getLocation()));
            section.set("double", chest.isDouble());
            if (chest.isDouble() && chest.getPartnerLocation() != null) {
                section.set("partner", keyOf(chest.getPartnerLocation()));
            }

            ConfigurationSection items = section.createSection("items");
            for (Map.Entry<Material, Integer> item : chest.getContents().entrySet()) {
                items.set(item.getKey().name(), item.getValue());
            }
        }

        try {
            if (!plugin.getDataFolder().exists()) {
                if (!plugin.getDataFolder().mkdirs()) {
                    plugin.getLogger().warning("Could not create data folder for saving.");
                }
            }
            yaml.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save compressed chest data: " + e.getMessage());
        }
    }
}
