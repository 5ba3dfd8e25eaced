/*
 * Reads chat settings from the plugin config on every call, with built-in defaults, and turns '&'
 * colour codes into Bukkit colour codes. Nothing is cached, so each call reflects the config as it
 * stands at that moment.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo;

import org.bukkit.ChatColor;

public class ConfigHelper {
    private ChatRangeMain main;
    
    public ConfigHelper(ChatRangeMain main) {
        this.main = main;
    }
    
    public String getDefaultRange() {
        // Lowercased to match the keys ChatRange uses. The fallback "global" must name a
        // registered range for players to get a valid default.
        return main.getConfig().getString("default-range", "global").toLowerCase();
    }
    
    public String getChangeMessage() {
        return ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("change-message", "&6Your range have been set to %range."));
    }
    
    public String getNoRecipientMessage() {
        return ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("no-recipient", "&7No players within %range&7 have received your message."));
    }
    
    public String getNoPermissionMessage() {
        return ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("no-permission", "&4Sorry! You do not have the permissions to run this command!"));
    }
    
    public String getChatFormat() {
        // ChatRangeListener fills the placeholders %old, %message, %colour, %playername and
        // %prefix.
        return ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("chat-format", "%prefix <%playername> %colour%message"));
    }
    
    public String getEmoteFormat() {
        return ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("emote-format", "%colour* %prefix &r%playername&r %colour%message"));
    }
}
