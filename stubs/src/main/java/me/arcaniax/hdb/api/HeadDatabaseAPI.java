// Stand-in of the HeadDatabase API type me.arcaniax.hdb.api.HeadDatabaseAPI.
package me.arcaniax.hdb.api;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class HeadDatabaseAPI {
	public ItemStack getItemHead(String id) {
		return new ItemStack(Material.PLAYER_HEAD, 1);
	}
}
