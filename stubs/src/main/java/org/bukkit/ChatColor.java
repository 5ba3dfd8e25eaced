// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit;

/** Colour codes; the work is handed on to the chat-component library's ChatColor. */
public enum ChatColor {
	RED(net.md_5.bungee.api.ChatColor.RED),
	RESET(net.md_5.bungee.api.ChatColor.RESET);

	private final net.md_5.bungee.api.ChatColor colour;

	ChatColor(net.md_5.bungee.api.ChatColor colour) { this.colour = colour; }

	/** Turns altColorChar followed by a colour code character into a colour code, e.g. "&c" into "\u00A7c". */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}

	@Override
	public String toString() { return colour.toString(); }
}
