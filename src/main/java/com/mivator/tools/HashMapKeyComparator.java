/*
 * Orders HashMaps by the String stored under one key, using a Collator for the Chinese locale. A
 * null map, or a null value under the key, makes the pair compare as equal.
 */
package com.mivator.tools;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

final class HashMapKeyComparator implements Comparator {
    private final String key;

    HashMapKeyComparator(String key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public final int compare(Object o1, Object o2) {
    	if (o1 == null || o2 == null) {
    		return 0;
    	}
    	
	    HashMap map1 = (HashMap) o1;
	    HashMap map2 = (HashMap) o2;
	        
	    Comparator<Object> comparator = Collator.getInstance(Locale.CHINA);
	    String value1 = (String)map1.get(key);
	    String value2 = (String)map2.get(key);
	    
	    if (value1 == null || value2 == null)
	    	return 0;
	    
	    // Collator results are mapped to exactly -1, 0 or 1.
	    if(comparator.compare(value1,value2) < 0){
	        return -1;
	    }else if(comparator.compare(value1,value2) > 0){
	        return 1;
	    }else{
	        return 0;
	    }
	}
}
