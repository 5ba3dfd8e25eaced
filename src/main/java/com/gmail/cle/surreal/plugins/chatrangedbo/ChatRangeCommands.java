/*
 * Reads the "ranges" and "emotes" sections of the plugin config and registers one chat command per
 * entry while the server is running, through CommandUtils. Each range entry becomes a Range added
 * to ChatRange before its command is created. Emote entries then look those ranges up by name, so
 * ranges are processed first within the same method. A range command changes the sender's stored
 * range and can pass its arguments on as ordinary chat, which ChatRangeListener then filters. An
 * emote command formats its message and delivers it directly to players within the linked range.
 * onCommand serves the fixed /range command through the range lister.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo;

import com.gmail.cle.surreal.plugins.chatrangedbo.utils.CommandUtils;

import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ChatRangeCommands implements CommandExecutor {
    private ChatRangeMain main;
    private ChatRange chatRange;
    
    public ChatRangeCommands(ChatRangeMain main) {
        this.main = main;
    }
    
    /**Registers all the commands found in the config file.**/
    public void registerCommands() {
        // Fetched here rather than in the constructor, because ChatRangeMain creates this object
        // before it creates ChatRange.
        this.chatRange = main.getChatRange();
        
        Logger logger = main.getLogger();
        FileConfiguration config = main.getConfig();
        
        //# Registering ranges
        Set<String> ranges = config.getConfigurationSection("ranges").getKeys(false);
        
        logger.log(Level.INFO, "=== Registering ranges ===");
        
        for(String rangeName : ranges) {
            // For a section named local, this builds keys such as "ranges.local.command".
            String configHeader = "ranges." + rangeName + ".";
            
            //## Check for command
            if(!config.contains(configHeader + "command")) {
                logger.log(Level.WARNING, "Command name for '" + rangeName + "' not declared! Skipping!");
                continue;
            }
            
            //## Check for distance
            if(!config.contains(configHeader + "cross-dimension") && !config.contains(configHeader + "distance")) {
                logger.log(Level.WARNING, "Distance or cross-dimension for '" + rangeName + "' not declared! Skipping!");
                continue;
            }
            
            // Past the checks above, a command name exists, and so does at least one of
            // cross-dimension or distance.
            String commandName = config.getString(configHeader + "command");
            List<String> commandAliases = config.getStringList(configHeader + "aliases");
            
            boolean crossDimension = config.getBoolean(configHeader + "cross-dimension", false);
            // A range that declares only "cross-dimension: false" keeps distance -1. Squared by
            // the listener and emote code, that gives 1, so it reaches players within one block.
            double distance = config.getDouble(configHeader + "distance", -1d);
            
            // Translates '&' colour codes into Bukkit's section-sign codes. For example, "&a"
            // becomes the green code.
            String colour = ChatColor.translateAlternateColorCodes('&', config.getString(configHeader + "colour", ""));
            String prefix = config.getString(configHeader + "prefix", "");
            // A null permission means the command has no permission check.
            String permission = config.getString(configHeader + "permission");
            
            // With the default text, range local and distance 30, this gives "Changes your chat
            // range to local. [30.0]". A cross-dimension range shows "Global" instead.
            String description = (config.getString(configHeader + "description", "Changes your chat range to %range. [%distance]"))
                    .replaceAll("%range", rangeName).replaceAll("%distance", (crossDimension ? "Global" : Double.toString(distance)));
            
            //## Log things read
            if(config.getBoolean("log-range", false)) { 
                logger.info("\tRegistering command '" + rangeName + "'.");
                logger.info("\t - Description: " + description);
                logger.info("\t - Command name: " + commandName);
                logger.info("\t - Cross-dimension: " + crossDimension);
                logger.info("\t - Distance: " + distance);
                logger.info("\t - Colour: " + colour);
                logger.info("\t - Prefix: " + prefix);
                logger.info("\t - Permission: " + (permission == null ? "-none-" : permission));
            }
            
            //## Save the range object to chat range
            chatRange.addRange(new Range(rangeName, commandName, crossDimension, distance, colour, prefix));
            
            //Register the command to Bukkit
            try  {
                // Each anonymous command captures this iteration's rangeName, commandName, colour
                // and permission. It also captures the FileConfiguration, which it reads again on
                // every use for alias-single.
                CommandUtils.registerCommand(new BukkitCommand(commandName, description, "/" + commandName + " <message>", commandAliases) {
                    
                    @Override
                    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                        if(sender instanceof Player) {
                            Player player = (Player) sender;
                            
                            //Permission check
                            if(permission != null && !player.hasPermission(permission)) {
                                player.sendMessage(main.getConfigHelper().getNoPermissionMessage());
                                return true;
                            }
                            
                            //Alias used with alias-single: remember the current range to revert to after chatting
                            if(config.getBoolean("alias-single", false) && !commandLabel.equalsIgnoreCase(commandName)) {
                                // commandLabel is the label actually typed, so this path is taken
                                // only for an alias. The listener restores this stored Range one
                                // tick after the player's next chat message, so the switch lasts
                                // for one message.
                                chatRange.putPlayerPreviousRange(player.getUniqueId(), chatRange.getPlayerRange(player.getUniqueId()));
                            }
                            else { //Changing range
                                // Typing the main command name, or any label when alias-single is
                                // off, announces the change. The one-off alias path stays silent.
                                player.sendMessage(main.getConfigHelper().getChangeMessage().replaceAll("%range", colour + rangeName));
                            }
                            
                            // Both paths store this range, so any text sent below is filtered by
                            // it.
                            chatRange.putPlayerRange(player.getUniqueId(), rangeName);
                            
                            if(args.length > 0) {
                                // player.chat fires the normal chat event, which ChatRangeListener
                                // filters by the range just set. With no arguments only the range
                                // changes, and an alias revert waits for whatever the player says
                                // next.
                                player.chat(ChatRangeCommands.join(" ", args));
                            }
                        }
                        else {
                            sender.sendMessage(ChatColor.RED + "Sorry, this command can only be executed by players!");
                        }
                        
                        // Returning true stops Bukkit from printing the usage string.
                        return true;
                    }
                    
                }, main);
            } catch (ReflectiveOperationException e) {
                // A reflection failure disables the plugin. The loop still goes on to the
                // remaining entries.
                logger.log(Level.SEVERE, "\nReflection exception occurred! Contact mod author!");
                logger.log(Level.SEVERE, "Error registering commands!", e);
                logger.log(Level.SEVERE, "\n");
                logger.log(Level.SEVERE, "Disabling plugin!");
                Bukkit.getPluginManager().disablePlugin(main);
            }
        }
        //# End of range
        
        if(config.contains("emotes")) { //Check for emote existence
            // The emotes section is optional, and the whole block is skipped when it is absent.
            logger.log(Level.INFO, "=== Registering emotes ===");
            
            //# Registering emote
            Set<String> emotes = config.getConfigurationSection("emotes").getKeys(false);
            
            for(String emoteName : emotes) {
                String configHeader = "emotes." + emoteName + ".";
                
                //## Check for command
                if(!config.contains(configHeader + "command")) {
                    logger.log(Level.WARNING, "Command name for '" + emoteName + "' not declared! Skipping!");
                    continue;
                }
                
                //## Check for associated range
                if(!config.contains(configHeader + "range")) {
                    logger.log(Level.WARNING, "Range for '" + emoteName + "' not declared! Skipping!");
                    continue;
                }
                
                // containsRange lowercases the name, so the match ignores case. Only ranges that
                // passed the checks above were added, so only those can be found.
                if(!chatRange.containsRange(config.getString(configHeader + "range"))) {
                    logger.log(Level.WARNING, "Unable to find range declared for '" + emoteName + "'! Did you spell it correctly?");
                    continue;
                }
                
                String commandName = config.getString(configHeader + "command");
                Range range = chatRange.getRange(config.getString(configHeader + "range"));
                
                List<String> commandAliases = config.getStringList(configHeader + "aliases");
                
                String prefix = config.getString(configHeader + "prefix", "");
                String colour = ChatColor.translateAlternateColorCodes('&', config.getString(configHeader + "colour", ""));
                String permission = config.getString(configHeader + "permission");
                
                // Placeholders come from the linked range. For example, a range "local" with
                // distance 20 gives "Sends an emote to the players within local. [20.0]".
                String description = config.getString(configHeader + "description", "Sends an emote to the players within %range. [%distance]").replaceAll("%range", range.getName())
                        .replaceAll("%distance", (range.isCrossDimension() ? "Global" : Double.toString(range.getDistance())));
                
                //### Log things read
                if(config.getBoolean("log-emote", false)) { 
                    logger.info("\tRegistering emote '" + emoteName + "'.");
                    logger.info("\t - Description: " + description);
                    logger.info("\t - Command name: " + commandName);
                    logger.info("\t - Range name: " + range.getName());
                    logger.info("\t - Prefix: " + prefix);
                    logger.info("\t - Colour: " + colour);
                    logger.info("\t - Permission: " + permission);
                }
                
                //Register the command to Bukkit
                try  {
                    // Unlike range commands, the message is optional in the usage text, but
                    // execute below still asks for one.
                    CommandUtils.registerCommand(new BukkitCommand(commandName, description, "/" + commandName + " [message]", commandAliases) {
                        
                        @Override
                        public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                            if(sender instanceof Player) {
                                Player player = (Player) sender;
                                
                                //Permission check
                                if(permission != null && !player.hasPermission(permission)) {
                                    player.sendMessage(main.getConfigHelper().getNoPermissionMessage());
                                    return true;
                                }
                                
                                if(args.length > 0) {
                                    String message = ChatRangeCommands.join(" ", args);
                                    // "%prefix " with its trailing space is replaced before the
                                    // bare "%prefix", so an empty prefix also removes the space
                                    // after it. For example, with prefix "[OOC]" the default
                                    // format gets "[OOC] ", and with no prefix it gets nothing
                                    // there.
                                    String messageFormatted = main.getConfigHelper().getEmoteFormat()
                                            .replace("%playername", player.getDisplayName()).replace("%message", message)
                                            .replace("%prefix ", (prefix.length() > 0 ? prefix + " " : "")).replace("%prefix", prefix)
                                            .replace("%colour", colour);
                                    
                                    //Send to recipients
                                    
                                    //##Skip those who are not in chat range
                                    for(Player recipient : Bukkit.getOnlinePlayers()) {
                                        // A recipient gets the emote if they are the sender, if
                                        // the range is cross-dimension, or if they are in the same
                                        // world within range. For distance 20 the limit is 400, so
                                        // a player 15 blocks away (225) receives it.
                                        if(recipient.getUniqueId().equals(player.getUniqueId()) || //Always send to the sender
                                                range.isCrossDimension() || //Always send to cross-dimension 
                                                (recipient.getWorld().getUID().equals(player.getWorld().getUID()) //Send to those in the same dimension 
                                                        //Send to those within distance
                                                        && recipient.getLocation().distanceSquared(player.getLocation()) <= Math.pow(range.getDistance(), 2))
                                                ) {
                                            recipient.sendMessage(messageFormatted);
                                        }
                                    }
                                    
                                    // The console always gets a copy, whoever is in range.
                                    Bukkit.getConsoleSender().sendMessage(messageFormatted);
                                }
                                else {
                                    sender.sendMessage(ChatColor.RED + "Please provide the emote you want to broadcast.");
                                }
                            }
                            else {
                                sender.sendMessage(ChatColor.RED + "Sorry, this command can only be executed by players!");
                            }
                            
                            return true;
                        }
                        
                    }, main);
                } catch (ReflectiveOperationException e) {
                    logger.log(Level.SEVERE, "\nReflection exception occurred! Contact mod author!");
                    logger.log(Level.SEVERE, "Error registering commands!", e);
                    logger.log(Level.SEVERE, "\n");
                    logger.log(Level.SEVERE, "Disabling plugin!");
                    Bukkit.getPluginManager().disablePlugin(main);
                }
            }
            //# End of emote
        }
    }
    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only "range" is dispatched here, and nothing happens when no lister exists. The method
        // returns true in every case.
        if(command.getName().equalsIgnoreCase("range") && main.getRangeLister() != null) {
            main.getRangeLister().listRanges(sender);
        }
        return true;
    }
    
    public static String join(String delimiter, String...strings) {
        // Below Java 1.8, the delimiter goes before every element except the first. For example,
        // {"hi", "there"} with " " gives "hi there", the same result as String.join.
        if(ChatRangeMain.JAVA_VERSION < 1.8d) {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < strings.length; i++) {
                sb.append(i == 0 ? "" : delimiter).append(strings[i]);
            }
            return sb.toString();
        }
        else { //String#join is available since Java 1.8
            return String.join(delimiter, strings);
        }
    }
}
