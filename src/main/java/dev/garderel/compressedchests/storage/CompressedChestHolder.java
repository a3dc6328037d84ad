/*
 * Links a Bukkit inventory to the compressed chest it shows, so code holding the inventory can
 * reach the chest through its holder. The inventory is set after construction because
 * Bukkit.createInventory needs the holder first.
 */
package dev.garderel.compressedchests.storage;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class CompressedChestHolder implements InventoryHolder {

    private final CompressedChest chest;
    private Inventory inventory;

    public CompressedChestHolder(CompressedChest chest) {
        this.chest = chest;
    }

    public CompressedChest getCompressedChest() {
        return chest;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }
}
