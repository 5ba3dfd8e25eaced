// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/** A plug-in's main class, as named by "main" in its plugin.yml. */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the server that loads the plug-in, before onEnable; plugin.yml's commands go into commandMap. */
	public final void init(Server server, Map<?, ?> description, File pluginsFolder, PrintStream console, CommandMap commandMap) {
		this.server = server;
		this.name = String.valueOf(description.get("name"));
		this.dataFolder = new File(pluginsFolder, name);
		this.logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				console.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage()
						+ (record.getThrown() == null ? "" : " " + record.getThrown()));
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		});
		ConfigurationSection declared = new ConfigurationSection(description, null).getConfigurationSection("commands");
		if (declared != null) {
			for (String command : declared.getKeys(false)) {
				PluginCommand pluginCommand = new PluginCommand(command, declared.getStringList(command + ".aliases"));
				commands.put(command.toLowerCase(), pluginCommand);
				commandMap.register(name, pluginCommand);
			}
		}
	}

	public void onEnable() {}

	public void onDisable() {}

	public Server getServer() { return server; }

	@Override
	public String getName() { return name; }

	public File getDataFolder() { return dataFolder; }

	public Logger getLogger() { return logger; }

	/** @return the command that plugin.yml declares under this name, or null */
	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

	/** Loaded on first use: the data folder's config.yml, with the jar's config.yml as defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
					InputStream values = file.exists() ? new FileInputStream(file) : null) {
				config = new FileConfiguration(values, new FileConfiguration(defaults, null));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	/** Writes the jar's config.yml into the data folder, unless one is there already. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
