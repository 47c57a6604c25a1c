// Stand-in of the Spigot 1.16.5 API type org.bukkit.inventory.InventoryHolder.
package org.bukkit.inventory;

public interface InventoryHolder {
}
