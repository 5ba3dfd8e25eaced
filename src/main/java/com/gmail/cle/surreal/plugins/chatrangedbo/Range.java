/*
 * Holds one range's settings as read from the config, with no setters after construction. colour
 * arrives already translated, and the listener ignores distance when crossDimension is true. name
 * keeps the config's case, while ChatRange lowercases it for lookups.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo;

public class Range {
    private String name;
    private String commandName;
    
    private boolean crossDimension;
    private double distance;
    
    private String colour;
    private String prefix;
    
    public Range(String name, String commandName, boolean crossDimension, double distance, String colour, String prefix) {
        this.name = name;
        this.commandName = commandName;
        
        this.crossDimension = crossDimension;
        this.distance = distance;
        
        this.colour = colour;
        this.prefix = prefix;
    }
    
    public String getName() {
        return name;
    }
    
    public boolean isCrossDimension() {
        return crossDimension;
    }
    
    public double getDistance() {
        return distance;
    }
    
    public String getColour() {
        return colour;
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    public String getCommandName() {
        return commandName;
    }
}
