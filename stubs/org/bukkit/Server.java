// Stand-in for the Paper API's Server, the part that Bukkit hands on to.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public interface Server {
    World getWorld(String name);

    Inventory createInventory(InventoryHolder owner, int size, Component title);

    PluginManager getPluginManager();
}
