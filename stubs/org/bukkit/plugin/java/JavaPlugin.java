// Stand-in for the Paper API's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public final void init(File dataFolder, Logger logger) {
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Loads only the data folder's file, whereas Paper also sets the jar's config.yml as
        // defaults, so that keys missing from the file fall back to it.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
