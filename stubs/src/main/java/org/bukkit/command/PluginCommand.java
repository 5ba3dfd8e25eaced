// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.command;

import java.util.List;

/** A command declared in plugin.yml, run by the executor the plug-in sets. */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases) { super(name, aliases); }

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		return executor != null && executor.onCommand(sender, this, commandLabel, args);
	}
}
