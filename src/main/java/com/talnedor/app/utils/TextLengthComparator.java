package com.talnedor.app.utils;

import com.talnedor.app.entity.Feed;

import java.util.Comparator;

public class TextLengthComparator implements Comparator {

	@Override
	public int compare(Object obj0, Object obj1) {
		Feed feed0 = (Feed) obj0;
		Feed feed1 = (Feed) obj1;
		
		return compareByTextLength(feed0, feed1);
	}
	
	public int compareByTextLength(Feed feed0, Feed feed1) {
		
		// Longer titles sort first; both titles must be non-null.
		return feed1.getTitle().length() - feed0.getTitle().length();
	}

}
