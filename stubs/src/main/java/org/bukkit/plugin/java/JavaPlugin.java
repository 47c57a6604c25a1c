// Stand-in of the Spigot 1.16.5 API type org.bukkit.plugin.java.JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private ClassLoader classLoader;
	private String name;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;

	/** Stand-in plumbing: the stand-in server hands over what a real server's loader would. */
	public final void init(Server server, File dataFolder, ClassLoader classLoader, String name,
			Map<String, PluginCommand> commands) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
		this.name = name;
		this.commands = commands;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public String getName() {
		return name;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// Loads only the file on disk; Spigot also takes defaults from the config.yml inside
			// the jar.
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists()) {
			saveResource("config.yml", false);
		}
	}

	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		// Returns silently when the file exists without replace; Spigot logs a warning in that
		// case.
		if (out.exists() && !replace) {
			return;
		}
		try (InputStream in = getResource(path)) {
			if (in == null) {
				throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
			}
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public InputStream getResource(String filename) {
		try {
			URL url = classLoader.getResource(filename);
			if (url == null) {
				return null;
			}
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase(Locale.ROOT));
	}
}
