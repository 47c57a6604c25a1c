// Stand-in of the Spigot 1.16.5 API type org.bukkit.scheduler.BukkitTask.
package org.bukkit.scheduler;

public interface BukkitTask {
}
