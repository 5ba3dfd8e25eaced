package com.gmail.cle.surreal.plugins.chatrangedbo;

import java.util.Comparator;

/**
 * Orders non-cross-dimension ranges by ascending distance, then all cross-dimension ranges after
 * them by name, ignoring case.
 */
public class ChatRangeComparator implements Comparator<Range> {
    
    public int compare(Range range1, Range range2) {
        if(range1.isCrossDimension() && range2.isCrossDimension()) { //Both cross-dimension
            return range1.getName().compareToIgnoreCase(range2.getName()); //Compare their names
        }
        else if(range1.isCrossDimension() && !range2.isCrossDimension()) { //Range 1 cross-dimension
            return 1; //range 1 after
        }
        else if(!range1.isCrossDimension() && range2.isCrossDimension()) { //Range 2 cross-dimension
            return -1; //range 2 after
        }
        else { //None cross-dimension
            // A range without a configured distance holds -1 and therefore sorts first.
            return Double.compare(range1.getDistance(), range2.getDistance()); //Compare the distance
        }
    }
    
}
