// Stand-in of the Spigot 1.16.5 API type org.bukkit.inventory.PlayerInventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
