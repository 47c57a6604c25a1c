// Stand-in server: a chest or player inventory with stacks of up to 64.
package standin;

import java.util.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
	private static final int MAX_STACK = 64;
	private final ItemStack[] slots;
	private final String title;

	public StandInInventory(int size, String title) {
		this.slots = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int rest = items[i].getAmount();
			// first top up similar stacks, then fill empty slots
			for (int pass = 0; pass < 2; pass++) {
				for (int s = 0; s < slots.length && rest > 0; s++) {
					if (pass == 0 ? items[i].isSimilar(slots[s]) : slots[s] == null) {
						if (slots[s] == null) {
							slots[s] = items[i].clone();
							slots[s].setAmount(0);
						}
						// Every stack fills up to 64 whatever the item; Bukkit caps each stack at
						// the item's own maximum stack size, so tools or ender pearls stack lower
						// there.
						int move = Math.max(0, Math.min(rest, MAX_STACK - slots[s].getAmount()));
						slots[s].setAmount(slots[s].getAmount() + move);
						rest -= move;
					}
				}
			}
			putLeft(left, i, items[i], rest);
		}
		return left;
	}

	public synchronized HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int rest = items[i].getAmount();
			for (int s = 0; s < slots.length && rest > 0; s++) {
				if (items[i].isSimilar(slots[s])) {
					int take = Math.min(rest, slots[s].getAmount());
					rest -= take;
					if (take == slots[s].getAmount()) {
						slots[s] = null;
					} else {
						slots[s].setAmount(slots[s].getAmount() - take);
					}
				}
			}
			putLeft(left, i, items[i], rest);
		}
		return left;
	}

	private static void putLeft(HashMap<Integer, ItemStack> left, int index, ItemStack item, int rest) {
		if (rest > 0) {
			ItemStack stack = item.clone();
			stack.setAmount(rest);
			left.put(index, stack);
		}
	}

	public synchronized boolean containsAtLeast(ItemStack item, int amount) {
		int found = 0;
		for (ItemStack stack : slots) {
			if (item != null && item.isSimilar(stack)) {
				found += stack.getAmount();
			}
		}
		return found >= amount;
	}

	public synchronized ItemStack[] getContents() {
		return slots.clone();
	}

	public synchronized ItemStack getItem(int index) {
		return slots[index];
	}

	public synchronized void setItem(int index, ItemStack item) {
		slots[index] = item == null ? null : item.clone();
	}

	public int getSize() {
		return slots.length;
	}

	/** One line per filled slot: slot, material, amount and lore. */
	public synchronized List<String> describe() {
		List<String> lines = new ArrayList<>();
		for (int s = 0; s < slots.length; s++) {
			if (slots[s] != null) {
				List<String> lore = slots[s].getItemMeta().getLore();
				lines.add("slot " + s + ": " + slots[s].getType() + " x" + slots[s].getAmount() + (lore == null ? "" : " " + lore));
			}
		}
		return lines;
	}
}
