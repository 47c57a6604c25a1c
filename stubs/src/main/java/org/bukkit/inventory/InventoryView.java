// Stand-in of the Spigot 1.16.5 API type org.bukkit.inventory.InventoryView.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
	public abstract String getTitle();

	public abstract Inventory getTopInventory();

	public abstract HumanEntity getPlayer();
}
