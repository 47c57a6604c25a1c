// Stand-in of the Spigot 1.16.5 API type org.bukkit.event.player.PlayerJoinEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
	public PlayerJoinEvent(Player player) {
		super(player);
	}
}
