/*
 * Sorts Person objects by ascending type and breaks ties by title in Chinese-locale collation
 * order, reduced to -1, 0 or 1.
 */
package com.talnedor.app.utils;

import com.talnedor.app.entity.Person;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class BirthdayComparator implements Comparator{

	@Override
	public int compare(Object o1, Object o2) {
        return compareByDayThenName((Person)o1, (Person)o2);
	}

	public int compareByDayThenName(Person item1, Person item2){  
		
        int lastType = item1.getType();
        int type = item2.getType();
        
        if (lastType == type) {
        	Collator cmp = Collator.getInstance(Locale.CHINA);
            return cmp.compare(item1.getTitle(), item2.getTitle()) < 0 ? -1 : cmp.compare(item1.getTitle(), item2.getTitle()) > 0 ? 1 : 0;  
        }  
          
        // Types 1 and 3 give 1 - 3 = -2, which places item1 first.
        return lastType - type;  
    }  
	
}
