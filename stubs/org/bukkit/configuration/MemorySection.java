// Stand-in for the Paper API's MemorySection: a section kept in memory, keys taken whole.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();

    protected void read(Map<?, ?> source) {
        source.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                ((MemorySection) createSection(String.valueOf(key))).read(child);
            } else {
                map.put(String.valueOf(key), value);
            }
        });
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, value instanceof MemorySection s ? s.toMap() : value));
        return out;
    }

    /**
     * deep is ignored in this stub; with deep true, Paper also lists nested paths.
     */
    public Set<String> getKeys(boolean deep) {
        return map.keySet();
    }

    /**
     * The path is one key in this stub, not split on dots as in Paper, and null is stored instead
     * of removing the key.
     */
    public void set(String path, Object value) {
        map.put(path, value);
    }

    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        map.put(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return map.get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        Object value = map.get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return map.get(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return map.get(path) instanceof Number n ? n.longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return map.get(path) instanceof Boolean b ? b : def;
    }
}
