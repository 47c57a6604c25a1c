// Stand-in of the Spigot 1.16.5 API type org.bukkit.event.Listener.
package org.bukkit.event;

public interface Listener {
}
