// Stand-in for the game server (not the real Bukkit/Spigot): a plain console server that loads one
// plug-in jar the way a server does and lets a person type as players and as the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Console lines: "join NAME WORLD X Y Z", "perm NAME NODE", "NAME: TEXT", "/COMMAND ARGS" and
 * "stop". After the plug-in is enabled and after each line, one tick runs the tasks that are due.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
	private record Handler(Listener listener, Method method, EventHandler settings) {}

	private record Task(long due, Runnable task) {}

	private final File pluginsFolder;
	private final String version;
	private final PrintStream out;
	private final Map<String, Command> commands = new HashMap<>();
	/** Plug-ins reach this through reflection, as on a real server. */
	private final CommandMap commandMap = this::register;
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final CommandSender console = message -> print("[console] " + message);
	private JavaPlugin plugin;
	private boolean enabled;
	private long tick;

	public StandInServer(File pluginsFolder, String version, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.version = version;
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Usage: java -jar stand-in-server.jar PLUGIN.jar [-Dserver.version=...] */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"),
				System.getProperty("server.version", "git-Spigot-stand-in (MC: 1.16.5)"), System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!server.line(line)) {
				return;
			}
		}
		server.stop();
	}

	/** Reads plugin.yml from the jar (or folder), creates the class "main" names and enables it. */
	public JavaPlugin load(File jar) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getConstructor().newInstance();
		plugin.init(this, description, pluginsFolder, out, commandMap);
		enabled = true;
		plugin.onEnable();
		tick();
		return plugin;
	}

	/** Handles one console line and runs a tick; false once the line was "stop". */
	public boolean line(String line) {
		String[] words = line.trim().split(" ");
		int colon = line.indexOf(": ");
		try {
			if (line.trim().equals("stop")) {
				stop();
				return false;
			} else if (line.startsWith("/")) {
				dispatch(console, line.substring(1));
			} else if (words[0].equals("join") && words.length == 6) {
				Location location = new Location(worlds.computeIfAbsent(words[2], world -> new World(UUID.randomUUID())), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
				if (players.containsKey(words[1])) {
					players.get(words[1]).location = location;
				} else {
					StandInPlayer player = new StandInPlayer(words[1], location);
					players.put(words[1], player);
					callEvent(new PlayerJoinEvent(player));
				}
			} else if (words[0].equals("perm") && words.length == 3 && players.containsKey(words[1])) {
				players.get(words[1]).permissions.add(words[2]);
			} else if (colon > 0 && players.containsKey(line.substring(0, colon))) {
				players.get(line.substring(0, colon)).chat(line.substring(colon + 2));
			} else {
				print("Unknown line (or player not online): " + line);
			}
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
		tick();
		return true;
	}

	/** Disables the plug-in, which saves what it keeps. */
	public void stop() {
		disablePlugin(plugin);
	}

	private void tick() {
		tick++;
		List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
		tasks.removeAll(due);
		due.forEach(task -> task.task().run());
	}

	private void print(String line) {
		out.println(line);
		out.flush();
	}

	private static UUID offlineUuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	private boolean register(String prefix, Command command) {
		List<String> labels = new ArrayList<>(command.getAliases());
		labels.add(0, command.getName());
		for (String label : labels) {
			commands.putIfAbsent(label.toLowerCase(), command);
			commands.putIfAbsent(prefix.toLowerCase() + ":" + label.toLowerCase(), command);
		}
		return true;
	}

	/** Runs "label args..." as the sender; the command gets the label as it was typed. */
	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			// Shorter than a real server's unknown-command reply, which also points to /help.
			sender.sendMessage("Unknown command.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void callEvent(Object event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					print("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getName() + ":");
					e.getCause().printStackTrace(out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	@Override
	public String getVersion() { return version; }

	@Override
	public Collection<? extends Player> getOnlinePlayers() { return players.values(); }

	@Override
	public CommandSender getConsoleSender() { return console; }

	@Override
	public PluginManager getPluginManager() { return this; }

	@Override
	public BukkitScheduler getScheduler() { return this; }

	/** Public methods marked @EventHandler with one parameter, called in priority order. */
	@Override
	public void registerEvents(Listener listener, Plugin owner) {
		// Only public methods are found, and any single parameter type is accepted; a real server
		// also registers non-public handler methods and requires an Event parameter.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler settings = method.getAnnotation(EventHandler.class);
			if (settings != null && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method, settings));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.settings().priority()));
	}

	@Override
	public void disablePlugin(Plugin owner) {
		if (enabled) {
			enabled = false;
			handlers.clear();
			tasks.clear();
			plugin.onDisable();
		}
	}

	@Override
	public void runTaskLater(Plugin owner, Runnable task, long delay) {
		tasks.add(new Task(tick + Math.max(1, delay), task));
	}

	/** Chat goes out as the server does it: the event, then the format filled and sent to each recipient. */
	private void chat(StandInPlayer player, String message) {
		if (message.startsWith("/")) {
			dispatch(player, message.substring(1));
			return;
		}
		Set<Player> recipients = new LinkedHashSet<>(players.values());
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, "<%1$s> %2$s", recipients);
		// Fired on the thread that typed the line, not asynchronously as on a real server, and
		// nothing here can cancel the event.
		callEvent(event);
		String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
		recipients.forEach(recipient -> recipient.sendMessage(text));
	}

	private class StandInPlayer implements Player {
		private final String name;
		private final UUID uuid;
		private final Set<String> permissions = new HashSet<>();
		private Location location;

		StandInPlayer(String name, Location location) {
			this.name = name;
			this.uuid = offlineUuid(name);
			this.location = location;
		}

		@Override
		public void sendMessage(String message) { print("[" + name + "] " + message); }

		@Override
		public UUID getUniqueId() { return uuid; }

		/**
		 * Only nodes granted with "perm" count; there are no operators and no plugin.yml
		 * permission defaults, as a real server has.
		 */
		@Override
		public boolean hasPermission(String node) { return permissions.contains(node); }

		@Override
		public void chat(String message) { StandInServer.this.chat(this, message); }

		@Override
		public String getDisplayName() { return name; }

		@Override
		public World getWorld() { return location.getWorld(); }

		@Override
		public Location getLocation() { return location; }

		@Override
		public Spigot spigot() {
			return new Spigot() {
				@Override
				public void sendMessage(BaseComponent... components) {
					// Prints the components as JSON text, where a real client would render them.
					StandInPlayer.this.sendMessage(ComponentSerializer.toString(components));
				}
			};
		}
	}
}
