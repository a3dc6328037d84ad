// Stand-in for the Paper API's Plugin.
package org.bukkit.plugin;

public interface Plugin {
}
