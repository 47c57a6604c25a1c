// Stand-in server: a player, online or offline, that records everything it is shown.
package standin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

public class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID id;
	/**
	 * Only the 36 storage slots exist here; a Bukkit player inventory also holds armour and
	 * off-hand slots, 41 in all.
	 */
	private final StandInInventory inventory = new StandInInventory(36, "Inventory");
	private final List<String> messages = new CopyOnWriteArrayList<>();
	private final List<BaseComponent> clickables = new CopyOnWriteArrayList<>();
	private volatile boolean online;
	private volatile InventoryView view;

	StandInPlayer(StandInServer server, String name, UUID id) {
		this.server = server;
		this.name = name;
		this.id = id;
	}

	public List<String> getMessages() {
		return messages;
	}

	public List<BaseComponent> getClickables() {
		return clickables;
	}

	void setOnline(boolean online) {
		this.online = online;
		if (!online) {
			view = null;
		}
	}

	private void see(String text) {
		messages.add(text);
		server.print("[" + name + "] " + text);
	}

	public void sendMessage(String message) {
		if (online) {
			for (String line : message.split("\n")) {
				see(ChatColor.stripColor(line));
			}
		}
	}

	public Player.Spigot spigot() {
		return new Player.Spigot() {
			public void sendMessage(BaseComponent component) {
				if (!online) {
					return;
				}
				String text = ChatColor.stripColor(component.toPlainText());
				ClickEvent click = component.getClickEvent();
				if (click != null) {
					clickables.add(component);
					text += " <" + click.getAction() + " " + click.getValue() + ">";
				}
				see(text);
			}
		};
	}

	public boolean performCommand(String command) {
		return server.dispatch(this, command);
	}

	public InventoryView openInventory(final Inventory top) {
		final String title = top instanceof StandInInventory ? ((StandInInventory) top).getTitle() : "";
		view = new InventoryView() {
			public String getTitle() {
				return title;
			}

			public Inventory getTopInventory() {
				return top;
			}

			public HumanEntity getPlayer() {
				return StandInPlayer.this;
			}
		};
		server.print("[" + name + "] opens \"" + title + "\"");
		for (String line : ((StandInInventory) top).describe()) {
			server.print("[" + name + "]   " + line);
		}
		return view;
	}

	public InventoryView getOpenInventory() {
		// Gives null when nothing is open, while Bukkit returns the player's own crafting view
		// instead of null.
		return view;
	}

	public void closeInventory() {
		InventoryView open = view;
		if (open != null) {
			view = null;
			server.print("[" + name + "] closed \"" + open.getTitle() + "\"");
		}
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public World getWorld() {
		return server.getWorld("world");
	}

	public boolean isOnline() {
		return online;
	}

	public Player getPlayer() {
		return online ? this : null;
	}

	public UUID getUniqueId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
