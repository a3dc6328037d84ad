// Stand-in for the Paper API's BlockState.
package org.bukkit.block;

public interface BlockState {
}
