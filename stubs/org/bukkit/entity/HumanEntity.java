// Stand-in for the Paper API's HumanEntity.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public interface HumanEntity extends CommandSender, InventoryHolder {
    String getName();

    ItemStack getItemOnCursor();

    void setItemOnCursor(ItemStack item);

    /**
     * Returns void here, whereas Bukkit returns the opened InventoryView.
     */
    void openInventory(Inventory inventory);
}
