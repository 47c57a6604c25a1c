// Stand-in of the Spigot 1.16.5 API type org.bukkit.OfflinePlayer.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
	boolean isOnline();

	Player getPlayer();

	UUID getUniqueId();

	String getName();
}
