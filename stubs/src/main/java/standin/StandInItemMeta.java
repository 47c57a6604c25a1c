// Stand-in of the Spigot 1.16.5 item meta implementation behind org.bukkit.inventory.meta.ItemMeta: only the lore.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemMeta implements ItemMeta {
	private List<String> lore;

	public StandInItemMeta(List<String> lore) {
		setLore(lore);
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	public boolean hasLore() {
		return lore != null;
	}
}
