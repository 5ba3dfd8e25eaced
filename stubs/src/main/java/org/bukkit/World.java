// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit;

import java.util.UUID;

public class World {
	private final UUID uid;

	public World(UUID uid) { this.uid = uid; }

	public UUID getUID() { return uid; }
}
