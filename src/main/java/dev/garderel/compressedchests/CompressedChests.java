package dev.garderel.compressedchests;

import dev.garderel.compressedchests.storage.CompressedChestManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in that the server starts. On enable it writes the default config.yml when there is
 * none and loads data.yml; on disable it saves data.yml. For example, a first start leaves
 * plugins/CompressedChests/config.yml with the defaults and logs that there is no data.yml yet.
 */
public class CompressedChests extends JavaPlugin {

    private CompressedChestManager manager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        manager = new CompressedChestManager(this);
        manager.load();
    }

    @Override
    public void onDisable() {
        manager.save();
    }
}
