// Stand-in for the Paper API's PlayerInventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
