// Stand-in of the Spigot 1.16.5 API type org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

import java.io.File;
import org.bukkit.Server;

public interface Plugin {
	String getName();

	File getDataFolder();

	Server getServer();
}
