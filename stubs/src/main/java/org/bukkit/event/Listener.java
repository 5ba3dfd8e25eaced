// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods the plugin manager registers. */
public interface Listener {
}
