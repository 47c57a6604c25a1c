// Stand-in of the Spigot 1.16.5 API type org.bukkit.block.Sign.
package org.bukkit.block;

public interface Sign extends BlockState {
	void setLine(int index, String line);

	String getLine(int index);

	String[] getLines();
}
