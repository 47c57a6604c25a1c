// Stand-in of the Spigot 1.16.5 API type org.bukkit.block.BlockState.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
	Material getType();

	boolean update();
}
