// Stand-in of the Spigot 1.16.5 API type org.bukkit.command.CommandExecutor.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
