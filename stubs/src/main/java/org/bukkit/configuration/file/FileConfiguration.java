// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** A YAML file's values, with another configuration (the jar's config.yml) as defaults. */
public class FileConfiguration extends ConfigurationSection {
	public FileConfiguration(InputStream yaml, FileConfiguration defaults) {
		super(load(yaml), defaults);
	}

	private static Map<?, ?> load(InputStream yaml) {
		Object values = yaml == null ? null : new Yaml().load(yaml);
		return values instanceof Map ? (Map<?, ?>) values : Map.of();
	}
}
