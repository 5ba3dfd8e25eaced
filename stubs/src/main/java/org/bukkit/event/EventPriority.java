// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.event;

/** Handlers are called in this order, MONITOR last. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
