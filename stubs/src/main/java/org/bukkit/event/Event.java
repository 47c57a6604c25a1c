// Stand-in of the Spigot 1.16.5 API type org.bukkit.event.Event.
package org.bukkit.event;

public abstract class Event {
}
