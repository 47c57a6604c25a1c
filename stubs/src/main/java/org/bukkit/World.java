// Stand-in of the Spigot 1.16.5 API type org.bukkit.World.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
	String getName();

	Block getBlockAt(int x, int y, int z);
}
