// Stand-in for the Paper API's Barrel block state.
package org.bukkit.block;

public interface Barrel extends Container {
}
