// Stand-in of the Spigot 1.16.5 API type org.bukkit.inventory.meta.ItemMeta.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	List<String> getLore();

	void setLore(List<String> lore);

	boolean hasLore();
}
