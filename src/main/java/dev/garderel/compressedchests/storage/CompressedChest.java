/*
 * Records one compressed chest: its block position as a world name plus coordinates, an optional
 * partner position that makes it a double chest, and a count for each stored material. Locations
 * are rebuilt on request through the stored world name, so they come back null while that world
 * isn't loaded. add and remove clamp each change against the stored count and a cap passed in by
 * the caller.
 */
package dev.garderel.compressedchests.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class CompressedChest {

    private final String worldName;
    private final int x, y, z;

    /**
     * Set to true only by setPartner and never cleared here; the partner coordinates mean nothing
     * while it is false.
     */
    private boolean doubleChest;
    private int partnerX, partnerY, partnerZ;

    private final Map<Material, Integer> contents = new LinkedHashMap<>();

    public CompressedChest(String worldName, int x, int y, int z) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public CompressedChest(Location location) {
        this(location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public String getWorldName() {
        return worldName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        World world = Bukkit.getWorld(worldName);
        return world == null ? null : new Location(world, x, y, z);
    }

    public boolean isDouble() {
        return doubleChest;
    }

    public void setPartner(Location partner) {
        this.doubleChest = true;
        this.partnerX = partner.getBlockX();
        this.partnerY = partner.getBlockY();
        this.partnerZ = partner.getBlockZ();
    }

    public void setPartner(int px, int py, int pz) {
        this.doubleChest = true;
        this.partnerX = px;
        this.partnerY = py;
        this.partnerZ = pz;
    }

    /**
     * The partner is taken to be in the same world as this half; null for a single chest or an
     * unloaded world.
     */
    public Location getPartnerLocation() {
        if (!doubleChest) return null;
        World world = Bukkit.getWorld(worldName);
        return world == null ? null : new Location(world, partnerX, partnerY, partnerZ);
    }

    public Map<Material, Integer> getContents() {
        return contents;
    }

    public int getAmount(Material material) {
        return contents.getOrDefault(material, 0);
    }

    public int getTypeCount() {
        return contents.size();
    }

    public long getTotalItems() {
        long total = 0;
        for (int v : contents.values()) total += v;
        return total;
    }

    /**
     * Stores at most the room left under the cap and returns how many were taken; e.g. 500 stored,
     * cap 512 and 64 offered gives room 12, leaves 512 and returns 12.
     */
    public int add(Material material, int amount, int perTypeCap) {
        if (amount <= 0) return 0;
        int current = contents.getOrDefault(material, 0);
        int space = perTypeCap - current;
        if (space <= 0) return 0;
        int accepted = Math.min(amount, space);
        contents.put(material, current + accepted);
        return accepted;
    }

    /**
     * Takes at most what is stored; e.g. 10 stored and 64 asked removes 10 and deletes the entry,
     * so the emptied type stops counting in getTypeCount.
     */
    public int remove(Material material, int amount) {
        int current = contents.getOrDefault(material, 0);
        if (current <= 0 || amount <= 0) return 0;
        int removed = Math.min(amount, current);
        int left = current - removed;
        if (left <= 0) contents.remove(material);
        else contents.put(material, left);
        return removed;
    }
}
