/*
 * Lists the chat ranges to a command sender, giving players interactive chat components and the
 * console plain lines. For a player, each sorted range becomes a clickable name line with a hover
 * tooltip built by the private helpers. The name line runs the range's command when clicked and is
 * marked when it is the player's current range. All parts go into one list that is sent as a
 * single message. The console branch prints only coloured names, with no tooltip data.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo.reflect;

import com.gmail.cle.surreal.plugins.chatrangedbo.ChatRange;
import com.gmail.cle.surreal.plugins.chatrangedbo.ChatRangeComparator;
import com.gmail.cle.surreal.plugins.chatrangedbo.ChatRangeMain;
import com.gmail.cle.surreal.plugins.chatrangedbo.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatRangeListerSpigot implements ChatRangeLister {
	
	private ChatRange ranges;
	
	public ChatRangeListerSpigot(ChatRangeMain main) {
		ranges = main.getChatRange();
	}

	@Override
	public void listRanges(CommandSender sender) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			
			// Room for the header plus one entry per range. It is only a sizing hint, since each
			// range adds several components.
			ArrayList<BaseComponent> messageList = new ArrayList<BaseComponent>(ranges.getRangeCount() + 1);
			// One shared newline component is added between every tooltip row and after every
			// range line.
			TextComponent componentNewLine = new TextComponent("\n");
			
			messageList.addAll(Arrays.asList(new ComponentBuilder("").append("Available Ranges:\n").color(ChatColor.GOLD).create()));
			
			ArrayList<Range> rangeList = new ArrayList<Range>(ranges.getAllRange().values());
			rangeList.sort(new ChatRangeComparator());
			for (Range range : rangeList) {
				ArrayList<BaseComponent> tooltipList = new ArrayList<BaseComponent>();
				tooltipList.addAll(simpleKeyValue("Distance", Double.toString(range.getDistance()), "blocks"));
				tooltipList.add(componentNewLine);
				tooltipList.addAll(simpleKeyValue("Cross-Dimensional", Boolean.toString(range.isCrossDimension())));
				tooltipList.add(componentNewLine);
				tooltipList.addAll(simpleKeyValue("Prefix", range.getPrefix()));
				tooltipList.add(componentNewLine);

				ComponentBuilder builderColour = new ComponentBuilder("").append("- ").color(ChatColor.GRAY)
						.append("Colour: ").color(ChatColor.GOLD);
				
				String colourConfig = range.getColour();
				// Only a two-character section-sign code with a known colour or format letter is
				// shown by name in its own colour. For example, "§3" shows "Dark Aqua" in that
				// colour. Any other text is shown as written, in aqua.
				if (colourConfig.length() == 2 && colourConfig.charAt(0) == ChatColor.COLOR_CHAR && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".contains(String.valueOf(colourConfig.charAt(1)))) {
					ChatColor colour = ChatColor.getByChar(colourConfig.charAt(1));
					builderColour.append(chatColorName(colour)).color(colour).bold(true);
				} else {
					builderColour.append(colourConfig).color(ChatColor.AQUA).bold(true);
				}
				
				tooltipList.addAll(Arrays.asList(builderColour.create()));
				
				// A click runs "/" plus the command name. Shift-click inserts the bare command
				// name into the chat box.
				ComponentBuilder builderRange = new ComponentBuilder("")
						.append(" - ").color(ChatColor.GRAY)
						.append(capFirstLetter(range.getName()))
						.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, tooltipList.toArray(new BaseComponent[tooltipList.size()])))
						.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, '/' + range.getCommandName()))
						.insertion(range.getCommandName());
				
				// The match ignores case, so a stored "Local" still marks the range named "local".
				if (ranges.getPlayerRangeString(player.getUniqueId()).equalsIgnoreCase(range.getName())) {
					builderRange.color(ChatColor.RED).append(" [selected]").color(ChatColor.DARK_AQUA);
				} else {
					builderRange.color(ChatColor.AQUA);
				}
				
				messageList.addAll(Arrays.asList(builderRange.create()));
				messageList.add(componentNewLine);
			}
			
			// Drops the newline added after the last range so the message ends without a blank
			// line. With no ranges, the last element is the header, whose text is not just "\n",
			// so nothing is removed.
			if (messageList.size() > 0 && messageList.get(messageList.size()-1).toPlainText().equals("\n")) {
				messageList.remove(messageList.size()-1);
			}
			
			player.spigot().sendMessage(messageList.toArray(new BaseComponent[messageList.size()]));
		} else {
			sender.sendMessage(ChatColor.GOLD + "Available Ranges:");
			
			ArrayList<Range> rangeList = new ArrayList<Range>(ranges.getAllRange().values());
			rangeList.sort(new ChatRangeComparator());
			for (Range range : rangeList) {
				sender.sendMessage(String.format("%s - %s%s", ChatColor.GRAY, ChatColor.AQUA, range.getName()));
			}
		}
	}
	
	/**
	 * Same as the three-argument form with no trailing text.
	 */
	private static List<BaseComponent> simpleKeyValue(String key, String value) {
		return simpleKeyValue(key, value, null);
	}
	
	/**
	 * Builds one tooltip row such as "- Distance: 50.0 blocks". The gray dash, gold key and bold
	 * aqua value are followed by gold trailing text only when that text is non-null and non-empty.
	 */
	private static List<BaseComponent> simpleKeyValue(String key, String value, String trailingText) {
		ComponentBuilder builder = new ComponentBuilder("")
				.append("- ").color(ChatColor.GRAY)
				.append(String.format("%s: ", key)).color(ChatColor.GOLD)
				.append(value).color(ChatColor.AQUA).bold(true);
		
		if (trailingText != null && !trailingText.isEmpty()) {
			builder.append(" " + trailingText).color(ChatColor.GOLD);
		}
		
		return Arrays.asList(builder.create());
	}
	
	/**
	 * Turns a colour's underscore name into spaced words, each capitalised when longer than one
	 * letter. For example, "dark_aqua" becomes "Dark Aqua".
	 */
	private static String chatColorName(ChatColor colour) {
		String name = colour.getName();
		String[] words = name.split("_");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (word != null && !word.isEmpty()) {
				if (word.length() == 1) {
					word = word.toUpperCase();
				} else {
					words[i] = word.substring(0, 1).toUpperCase().concat(word.substring(1));
				}
			}
		}
		
		return join(" ", words);
	}
	
	/**
	 * Null or empty input is returned unchanged, and otherwise only the first character is
	 * upper-cased, so "global" becomes "Global".
	 */
	private static String capFirstLetter(String word) {
		if (word != null && !word.isEmpty()) {
			return word.substring(0, 1).toUpperCase().concat(word.substring(1));
		}
		
		return word;
	}
        
	// Joins the strings with the delimiter, choosing the implementation by Java version.
	public static String join(String delimiter, String ... strings) {
		// String.join exists only from Java 8. The fallback puts the delimiter before every
		// element except the first, giving the same result.
		if (ChatRangeMain.JAVA_VERSION < 1.8) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strings.length; i++) sb.append(i == 0 ? "" : delimiter).append(strings[i]);
			return sb.toString();
		} else {
			return String.join(delimiter, strings);
		}
	}
}
