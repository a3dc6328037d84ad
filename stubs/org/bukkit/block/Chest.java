// Stand-in for the Paper API's Chest block state.
package org.bukkit.block;

public interface Chest extends Container {
}
