// Stand-in for the Paper API's ConfigurationSection.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path, long def);

    boolean getBoolean(String path, boolean def);
}
