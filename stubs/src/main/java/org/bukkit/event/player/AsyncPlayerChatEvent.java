// Stand-in for the game server's API (not the real Bukkit/Spigot): only what the plug-in calls.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

/**
 * A chat line before it is sent: the server fills the format with the display name (%1$s) and the
 * message (%2$s) and sends it to each player left in the recipients.
 */
public class AsyncPlayerChatEvent {
	private final Player player;
	private final String message;
	private final Set<Player> recipients;
	private String format;

	public AsyncPlayerChatEvent(Player player, String message, String format, Set<Player> recipients) {
		this.player = player;
		this.message = message;
		this.format = format;
		this.recipients = recipients;
	}

	public Player getPlayer() { return player; }

	public String getMessage() { return message; }

	public String getFormat() { return format; }

	public void setFormat(String format) { this.format = format; }

	public Set<Player> getRecipients() { return recipients; }
}
