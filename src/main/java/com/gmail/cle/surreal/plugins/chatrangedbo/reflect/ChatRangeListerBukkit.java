/*
 * Sends the sorted ranges from the plugin's ChatRange to any command sender as plain coloured text
 * lines, one header line and then one line per range. It holds no hover or click data, so it suits
 * servers without the chat-component API.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo.reflect;

import com.gmail.cle.surreal.plugins.chatrangedbo.ChatRange;
import com.gmail.cle.surreal.plugins.chatrangedbo.ChatRangeComparator;
import com.gmail.cle.surreal.plugins.chatrangedbo.ChatRangeMain;
import com.gmail.cle.surreal.plugins.chatrangedbo.Range;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;

public class ChatRangeListerBukkit implements ChatRangeLister {
	
	private ChatRange ranges;
	
	public ChatRangeListerBukkit(ChatRangeMain main) {
		ranges = main.getChatRange();
	}

	@Override
	public void listRanges(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "Available Ranges:");
		
		ArrayList<Range> rangeList = new ArrayList<Range>(ranges.getAllRange().values());
		rangeList.sort(new ChatRangeComparator());
		for (Range range : rangeList) {
			// With distance 50 and cross-dimension on, this reads " - name [50 blocks,
			// Cross-Dimensional]". The bracket is gold and the distance aqua. RESET then AQUA
			// closes the name's colour.
			sender.sendMessage(
					String.format("%1$s - %2$s%3$s%4$s%2$s ", ChatColor.GRAY, ChatColor.AQUA, range.getName(), ChatColor.RESET)
					.concat(String.format(ChatColor.translateAlternateColorCodes('&',
							"&6[&b%s&6 blocks%s]"),
							range.getDistance(),
							(range.isCrossDimension() ? ", " + ChatColor.AQUA + "Cross-Dimensional" + ChatColor.GOLD : ""))));
		}
	}
}
