// Stand-in for the Paper API's Container.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Container extends BlockState, InventoryHolder {
}
