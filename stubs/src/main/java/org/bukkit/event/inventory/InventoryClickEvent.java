// Stand-in of the Spigot 1.16.5 API type org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final InventoryView view;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int slot) {
		this.view = view;
		this.slot = slot;
	}

	public InventoryView getView() {
		return view;
	}

	public ItemStack getCurrentItem() {
		Inventory top = view.getTopInventory();
		// Only the top inventory is read; Spigot also reads the lower inventory's slots.
		return slot >= 0 && slot < top.getSize() ? top.getItem(slot) : null;
	}

	public int getSlot() {
		return slot;
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
