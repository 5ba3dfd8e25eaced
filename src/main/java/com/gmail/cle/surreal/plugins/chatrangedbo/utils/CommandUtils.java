package com.gmail.cle.surreal.plugins.chatrangedbo.utils;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.plugin.Plugin;

/**
 * Registers commands made at run time. The API does not hand out the server's command map, so it
 * is read from the server's "commandMap" field.
 */
public class CommandUtils {
	
	/**
	 * Registers the command under its name and aliases, with the plugin's name as prefix
	 * (e.g. "/plugin:name").
	 */
	public static void registerCommand(Command command, Plugin plugin) throws ReflectiveOperationException {
		Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
		field.setAccessible(true);
		((CommandMap) field.get(Bukkit.getServer())).register(plugin.getName(), command);
	}
}
