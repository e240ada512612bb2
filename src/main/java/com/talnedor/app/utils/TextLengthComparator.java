/*
 * Sorts Person items by title length, longest first: titles of 5 and 2 characters give 2 - 5 = -3,
 * so the 5-character title comes first.
 */
package com.talnedor.app.utils;

import com.talnedor.app.entity.Person;

import java.util.Comparator;

public class TextLengthComparator implements Comparator {

	@Override
	public int compare(Object obj0, Object obj1) {
		Person feed0 = (Person) obj0;
		Person feed1 = (Person) obj1;
		
		return compareByTextLength(feed0, feed1);
	}
	
	public int compareByTextLength(Person feed0, Person feed1) {
		
		return feed1.getTitle().length() - feed0.getTitle().length();
	}

}
