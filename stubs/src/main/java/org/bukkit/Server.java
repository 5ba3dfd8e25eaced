// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	String getVersion();

	Collection<? extends Player> getOnlinePlayers();

	CommandSender getConsoleSender();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();
}
