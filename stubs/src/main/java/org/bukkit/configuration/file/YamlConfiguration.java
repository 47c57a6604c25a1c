// Stand-in of the Spigot 1.16.5 API type org.bukkit.configuration.file.YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object root = new Yaml().load(in);
			// A non-map root is ignored silently here; Spigot logs it as invalid.
			if (root instanceof Map) {
				config.values.putAll((Map<?, ?>) root);
			}
		} catch (FileNotFoundException e) {
			// a missing file gives an empty configuration
		} catch (Exception e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
		return config;
	}
}
