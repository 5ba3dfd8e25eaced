// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	UUID getUniqueId();

	boolean hasPermission(String name);

	/** Types the message as the player: a command when it starts with "/", else chat. */
	void chat(String msg);

	String getDisplayName();

	World getWorld();

	Location getLocation();

	Spigot spigot();

	/** Messages made of chat components, with hover and click parts. */
	abstract class Spigot {
		public abstract void sendMessage(BaseComponent... components);
	}
}
