// Stand-in of the Spigot 1.16.5 API type org.bukkit.command.CommandSender.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();
}
