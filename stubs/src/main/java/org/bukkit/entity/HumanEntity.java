// Stand-in of the Spigot 1.16.5 API type org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Declares only a few of Spigot's HumanEntity methods.
 */
public interface HumanEntity extends CommandSender {
	UUID getUniqueId();

	World getWorld();

	PlayerInventory getInventory();

	InventoryView openInventory(Inventory inventory);

	InventoryView getOpenInventory();

	void closeInventory();
}
