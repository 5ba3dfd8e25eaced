// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.command.defaults;

import java.util.List;

import org.bukkit.command.Command;

public abstract class BukkitCommand extends Command {
	/** The stand-in shows no help, so description and usageMessage are not kept. */
	protected BukkitCommand(String name, String description, String usageMessage, List<String> aliases) {
		super(name, aliases);
	}
}
