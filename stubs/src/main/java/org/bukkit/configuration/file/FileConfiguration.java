// Stand-in of the Spigot 1.16.5 API type org.bukkit.configuration.file.FileConfiguration.
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

public abstract class FileConfiguration {
	final Map<Object, Object> values = new HashMap<>();

	/**
	 * Top-level keys only; dotted paths give null.
	 */
	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}
}
