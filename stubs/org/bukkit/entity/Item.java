// Stand-in for the Paper API's Item: an item lying on the ground.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();
}
