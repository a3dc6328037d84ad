// Stand-in for the Paper API's Bukkit: static access to the running stand-in server.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import server.ConsoleServer;

public final class Bukkit {
    private static ConsoleServer server;

    public static void setServer(ConsoleServer server) {
        Bukkit.server = server;
    }

    public static World getWorld(String name) {
        return name.equals(server.getName()) ? server : null;
    }

    /**
     * The title is ignored in this stub, unlike Paper, which shows it on the view.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return server.createInventory(owner, size);
    }

    public static PluginManager getPluginManager() {
        return server;
    }
}
