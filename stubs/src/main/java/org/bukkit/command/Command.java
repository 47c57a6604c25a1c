// Stand-in of the Spigot 1.16.5 API type org.bukkit.command.Command.
package org.bukkit.command;

import java.util.List;

/**
 * Has no abstract execute method, unlike Spigot's Command.
 */
public abstract class Command {
	private final String name;
	private final String usage;
	private final List<String> aliases;

	protected Command(String name, String usage, List<String> aliases) {
		this.name = name;
		this.usage = usage;
		this.aliases = aliases;
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usage;
	}

	public List<String> getAliases() {
		return aliases;
	}
}
