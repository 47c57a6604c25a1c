// Stand-in of the Spigot 1.16.5 API type org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Only a few of Spigot's Inventory methods.
 */
public interface Inventory {
	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	HashMap<Integer, ItemStack> removeItem(ItemStack... items);

	boolean containsAtLeast(ItemStack item, int amount);

	ItemStack[] getContents();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	int getSize();
}
