// Stand-in of the Spigot 1.16.5 API type org.bukkit.Server.
package org.bukkit;

import java.util.UUID;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only six of Spigot's many Server methods.
 */
public interface Server {
	BukkitScheduler getScheduler();

	OfflinePlayer getOfflinePlayer(UUID id);

	Inventory createInventory(InventoryHolder owner, int size, String title);

	World getWorld(String name);

	PluginManager getPluginManager();

	ServicesManager getServicesManager();
}
