// Stand-in of the Spigot 1.16.5 API type org.bukkit.Bukkit.
package org.bukkit;

import java.util.UUID;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static volatile Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/** Unlike the real one, a later server replaces the first. */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static OfflinePlayer getOfflinePlayer(UUID id) {
		return server.getOfflinePlayer(id);
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return server.createInventory(owner, size, title);
	}
}
