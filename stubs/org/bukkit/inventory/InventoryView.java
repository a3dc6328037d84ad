// Stand-in for the Paper API's InventoryView.
package org.bukkit.inventory;

public interface InventoryView {
    Inventory getTopInventory();
}
