// Stand-in of the Spigot 1.16.5 API type org.bukkit.block.Block.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	Material getType();

	int getX();

	int getY();

	int getZ();

	BlockState getState();
}
