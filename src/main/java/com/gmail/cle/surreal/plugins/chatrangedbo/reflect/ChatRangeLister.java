package com.gmail.cle.surreal.plugins.chatrangedbo.reflect;

import org.bukkit.command.CommandSender;

/**
 * Used to print a list of available ranges to the command sender
 */
public interface ChatRangeLister {
	
	/**
	 * Sends a list of available ranges to the command sender.
	 * 
	 * @param sender Command sender
	 */
	void listRanges(CommandSender sender);
	
}
