// Stand-in for the Paper API's FileConfiguration.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
}
