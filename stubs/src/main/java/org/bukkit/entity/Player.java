// Stand-in of the Spigot 1.16.5 API type org.bukkit.entity.Player.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
	boolean performCommand(String command);

	Player.Spigot spigot();

	class Spigot {
		public void sendMessage(BaseComponent component) {
			// Throws, where Spigot sends the component.
			throw new UnsupportedOperationException();
		}
	}
}
