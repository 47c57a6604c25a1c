// Stand-in of the Spigot 1.16.5 API type org.bukkit.command.PluginCommand.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {
	private CommandExecutor executor;

	/**
	 * Public and without owner plugin, unlike Spigot's.
	 */
	public PluginCommand(String name, String usage, List<String> aliases) {
		super(name, usage, aliases);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
