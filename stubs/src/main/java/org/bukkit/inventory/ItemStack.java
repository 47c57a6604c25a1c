// Stand-in of the Spigot 1.16.5 API type org.bukkit.inventory.ItemStack.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandInItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		return new StandInItemMeta(meta == null ? null : meta.getLore());
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : new StandInItemMeta(itemMeta.getLore());
		return true;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		// Shares the meta object, where Spigot clones it.
		copy.meta = meta;
		return copy;
	}

	public boolean isSimilar(ItemStack other) {
		// Compares only type and lore; Spigot compares all metadata.
		return other != null && other.type == type && Objects.equals(lore(), other.lore());
	}

	private Object lore() {
		return meta == null ? null : meta.getLore();
	}
}
