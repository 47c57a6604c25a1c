// Stand-in of the Spigot 1.16.5 API type org.bukkit.scheduler.BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	BukkitTask runTask(Plugin plugin, Runnable task);

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}
