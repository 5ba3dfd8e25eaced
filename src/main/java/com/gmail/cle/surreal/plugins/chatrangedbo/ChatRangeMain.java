/*
 * Entry point of the plugin. onEnable creates the config helper, the command handler and the range
 * store, then picks a range lister from the server version string. It writes the default config
 * and loads saved player ranges. Command registration, the range integrity check and listener
 * registration are deferred to a task on the first tick, and onDisable saves player ranges.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo;

import com.gmail.cle.surreal.plugins.chatrangedbo.reflect.ChatRangeLister;
import com.gmail.cle.surreal.plugins.chatrangedbo.reflect.ChatRangeListerBukkit;
import com.gmail.cle.surreal.plugins.chatrangedbo.reflect.ChatRangeListerSpigot;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ChatRangeMain extends JavaPlugin {
    
    private ChatRangeCommands commands;
    private ChatRange chatRange;
    private ConfigHelper configHelper;
    
    private ChatRangeLister lister;
    
    /**
     * Computed once when the class loads, and used by ChatRangeCommands.join.
     */
    public static final double JAVA_VERSION = getVersion();
    
    public void onEnable() {
        configHelper = new ConfigHelper(this);
        
        commands = new ChatRangeCommands(this);
        chatRange = new ChatRange(this);
        
        // Any server version string containing "Spigot" gets the Spigot lister, and every other
        // server gets the Bukkit one.
        if(getServer().getVersion().contains("Spigot")) {
            lister = new ChatRangeListerSpigot(this);
        }
        else {
            lister = new ChatRangeListerBukkit(this);
        }
        
        saveDefaultConfig();
        
        chatRange.load();
        getCommand("range").setExecutor(commands);
        
        //Delayed to the first server tick
        new BukkitRunnable() {
            
            public void run() {
                //Register commands and check for player range integrity
                
                getLogger().log(Level.INFO, "Registering commands from config.yml.");
                // Ranges are registered here before the integrity check, otherwise every stored
                // player range would be reset to the default. The listener comes last, so chat is
                // not handled before any range exists.
                commands.registerCommands();
                
                chatRange.checkPlayerIntegrity();
                
                Bukkit.getPluginManager().registerEvents(new ChatRangeListener(ChatRangeMain.this), ChatRangeMain.this);
            }
            
        }.runTaskLater(this, 0);
    }
    
    public void onDisable() {
        chatRange.save();
    }
    
    public ChatRange getChatRange() {
        return this.chatRange;
    }
    
    public ConfigHelper getConfigHelper() {
        return this.configHelper;
    }
    
    public ChatRangeLister getRangeLister() {
        return lister;
    }
    
    private static double getVersion() { //We can't use JAVA_VERSION here because it is yet to be assigned a value
        String version = System.getProperty("java.version");
        // Keeps the text up to the second dot. "1.8.0_292" gives 1.8, and "17.0.2" gives 17.0.
        int pos = version.indexOf('.');
        if(pos >= 0) {
            pos = version.indexOf('.', pos + 1);
        }
        
        //Versions such as "17" or "17.0" have no second dot
        return Double.parseDouble(pos < 0 ? version : version.substring(0, pos));
    }
    
}
