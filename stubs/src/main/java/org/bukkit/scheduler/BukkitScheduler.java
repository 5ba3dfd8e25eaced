// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs the task on the server's thread after delay ticks, at the next tick when delay is 0. */
	void runTaskLater(Plugin plugin, Runnable task, long delay);
}
