/*
 * Keeps the registry of chat ranges and each player's chosen range. Ranges sit in a map keyed by
 * lowercased name, so a lookup in any letter case finds the same Range. Player choices are stored
 * as range names in a StorableHashMap, which load reads from the plugin data folder and save
 * writes back. A second map holds a range to return to after a one-off message, and its four
 * accessors are synchronized. checkPlayerIntegrity must run only after all ranges are added,
 * because it resets every stored name that is not yet registered.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo;

import com.gmail.cle.surreal.plugins.chatrangedbo.utils.StorableHashMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class ChatRange {
    private ChatRangeMain main;
    private ConfigHelper configHelper;
    
    private HashMap<String, Range> rangeMap = new HashMap<>();
    private StorableHashMap<UUID, String> playerRange; // key: player UUID | value: range name
    /**
     * Keys are held weakly, so the garbage collector may drop an entry once its UUID object has no
     * strong reference left elsewhere.
     */
    private WeakHashMap<UUID, Range> playerPreviousRange = new WeakHashMap<>();
    
    public ChatRange(ChatRangeMain main) {
        this.main = main;
        this.configHelper = main.getConfigHelper();
        
        try {
            // If the storage file cannot be opened, the whole plugin is disabled instead of
            // running without persistence.
            this.playerRange = new StorableHashMap<>(main.getDataFolder(), "player-range");
        } catch (IOException e) {
            main.getLogger().log(Level.WARNING, "Error creating/accessing file!", e);
            Bukkit.getPluginManager().disablePlugin(main);
        }
    }
    
    /**File loading method.**/
    public void load() {
        try {
            playerRange.loadFromFile();
        } catch (ClassNotFoundException | IOException e) {
            main.getLogger().log(Level.WARNING, "Error loading file!", e);
            Bukkit.getPluginManager().disablePlugin(main);
        }
    }
    
    /**File saving method.**/
    public void save() {
        try {
            // Unlike load, a failed save only logs a warning and leaves the plugin running.
            playerRange.saveToFile();
        } catch (IOException e) {
            main.getLogger().log(Level.WARNING, "Error saving file!", e);
        }
    }
    
    /**Reverts all players with invalid range into the default range.**/
    public boolean checkPlayerIntegrity() {
        boolean changed = false;
        
        // entry.setValue writes through to the map without a structural change, so iteration can
        // go on. For example, a stored "local" whose range was removed from the config becomes the
        // default range name.
        for(Map.Entry<UUID, String> entry : playerRange.entrySet()) {
            if(!containsRange(entry.getValue())) {
                main.getLogger().log(Level.WARNING, "Range '" + entry.getValue() + "' does not exist! Reverting to default!");
                
                entry.setValue(configHelper.getDefaultRange());
                changed = true;
            }
        }
        
        return changed;
    }
    
    public void addRange(Range range) {
        // The key is lowercased while the Range keeps its own case. A second range whose name
        // differs only in case replaces the first.
        rangeMap.put(range.getName().toLowerCase(), range);
    }
    
    public Range getRange(String name) {
        return rangeMap.get(name.toLowerCase());
    }
    
    /**@return True if a range with this name exists.**/
    public boolean containsRange(String name) {
        return rangeMap.containsKey(name.toLowerCase());
    }
    
    /**@return Number of ranges registered.**/
    public int getRangeCount() {
        return rangeMap.size();
    }
    
    public HashMap<String, Range> getAllRange() {
        // Returns the live registry map, so changes a caller makes show up in every lookup.
        return rangeMap;
    }
    
    public void putPlayerRange(UUID uuid, String range) {
        // The name is lowercased to match rangeMap keys, but it is not checked against the
        // registered ranges.
        playerRange.put(uuid, range.toLowerCase());
    }
    
    public String getPlayerRangeString(UUID uuid) {
        return playerRange.get(uuid);
    }
    
    public Range getPlayerRange(UUID uuid) {
        // Yields null both when the player has no entry and when the stored name matches no
        // registered range.
        String rangeName = playerRange.get(uuid);
        
        if(rangeName == null) {
            return null;
        }
        else {
            return getRange(rangeName);
        }
    }
    
    /**@return True if the player has set a range before**/
    public boolean containsPlayer(UUID uuid) {
        return playerRange.containsKey(uuid);
    }
    
    /**@return True if a previous range is stored for the player**/
    public synchronized boolean containsPlayerPrevious(UUID uuid) {
        return playerPreviousRange.containsKey(uuid);
    }
    
    public synchronized Range getPlayerPreviousRange(UUID uuid) {
        return playerPreviousRange.get(uuid);
    }
    
    public synchronized Range putPlayerPreviousRange(UUID uuid, Range range) {
        return playerPreviousRange.put(uuid, range);
    }
    
    public synchronized Range removePlayerPreviousRange(UUID uuid) {
        return playerPreviousRange.remove(uuid);
    }
}
