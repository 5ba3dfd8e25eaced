/*
 * Applies each player's chat range to chat. When a player joins with no stored range, they get the
 * default range and are told so. On every chat message, the player's range sets the event format
 * and, unless the range is cross-dimension, removes recipients in other worlds or out of reach.
 * The handler also carries out the one-off revert that range-command aliases set up, putting it on
 * the scheduler. ChatRangeMain registers this listener only after the ranges from the config
 * exist.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ChatRangeListener implements Listener {
    private ChatRangeMain main;
    private ConfigHelper configHelper;
    
    private ChatRange chatRange;
    
    public ChatRangeListener(ChatRangeMain main) {
        this.main = main;
        this.configHelper = main.getConfigHelper();
        
        this.chatRange = main.getChatRange();
    }
    
    @EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        
        // Only players with no stored entry are given the default range. Existing choices are kept
        // across joins.
        if(!chatRange.containsPlayer(uuid)) {
            chatRange.putPlayerRange(uuid, configHelper.getDefaultRange());
            
            Range range = chatRange.getPlayerRange(uuid);
            player.sendMessage(configHelper.getChangeMessage().replace("%range", range.getColour() + range.getName()));
        }
    }
    
    @EventHandler(priority=EventPriority.LOW, ignoreCancelled=true)
    public void onPlayerChat(final AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        // Null here means the player has no entry or the stored name is no longer a registered
        // range.
        Range range = chatRange.getPlayerRange(player.getUniqueId());
        
        String format = event.getFormat();
        
        if(range == null) {
            UUID uuid = player.getUniqueId();
            
            player.sendMessage(ChatColor.RED + "There is something wrong with your range save, reverting to default.");
            
            chatRange.putPlayerRange(uuid, configHelper.getDefaultRange());
            
            range = chatRange.getPlayerRange(uuid);
            player.sendMessage(configHelper.getChangeMessage().replaceAll("%range", range.getColour() + range.getName()));
        }
        
        //# Clone event format
        String oldFormat = new String(format);
        
        //# Fill in our custom format
        format = configHelper.getChatFormat();
        // "%old" inserts the event's format from before this handler. "%1$s" and "%2$s" are the
        // format slots Bukkit fills with the display name and the message. For example, the
        // default format with colour green and prefix "[L]" becomes the green code, "[L]", a
        // reset, " <%1$s> ", then green and "%2$s".
        format = format.replace("%old", oldFormat);
        format = format.replace("%message", "%2$s");
        format = format.replace("%colour", range.getColour());
        format = format.replace("%playername", "%1$s");
        format = format.replace("%prefix", range.getColour() + range.getPrefix() + ChatColor.RESET); //Color formatting restore
        
        event.setFormat(format);
        
        //Revert to the stored previous range after a one-off alias message
        if(chatRange.containsPlayerPrevious(player.getUniqueId())) {
            // The chat event can run off the main thread, so the revert goes to the scheduler,
            // which runs it on the server thread on a later tick. By then this message has already
            // been formatted and filtered with the alias range.
            new BukkitRunnable() {
                
                public void run() {
                    Range previousRange = chatRange.getPlayerPreviousRange(player.getUniqueId());
                    
                    chatRange.putPlayerRange(player.getUniqueId(), previousRange.getName());
                    chatRange.removePlayerPreviousRange(player.getUniqueId());
                }
                
            }.runTaskLater(main, 0L);
        }
        
        //Global range
        if(range.isCrossDimension()) {
            // A cross-dimension range leaves the recipient set untouched, so everyone who would
            // normally see the message still sees it.
            return;
        }
        
        //# Check for distance
        Set<Player> recipients = event.getRecipients();
        // Comparing squared distances avoids a square root for each recipient. For example,
        // distance 50 gives a limit of 2500.
        double chatDistanceSq = Math.pow(range.getDistance(), 2);
        
        for(Iterator<Player> iterator = recipients.iterator(); iterator.hasNext();) {
            Player recipient = iterator.next();
            
            //### Remove recipient if not in the same world or out of distance
            if(!player.getWorld().getUID().equals(recipient.getWorld().getUID()) || 
                    player.getLocation().distanceSquared(recipient.getLocation()) > chatDistanceSq) {
                
                // Removing through the iterator is required, because changing the set directly
                // during the loop would break iteration.
                iterator.remove();
            }
        }
    
        // The sender is at distance 0 from themselves and so stays in the set. A size of one or
        // less therefore means no one else receives the message.
        if(recipients.size() <= 1 && main.getConfig().getBoolean("no-recipients-alert", true)) {
            player.sendMessage(configHelper.getNoRecipientMessage().replace("%range", range.getColour() + range.getName()));
            
            
        }
    }
}
