// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.command;

public interface CommandMap {
	/** Registers the command under its name and aliases, also as "fallbackPrefix:label". */
	boolean register(String fallbackPrefix, Command command);
}
