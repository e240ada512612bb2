/*
 * Sorts Point items by y, largest first: with y values 3 and 7, compare returns 7 - 3 = 4, so the
 * 7 comes first.
 */
package com.talnedor.app.utils;

import com.talnedor.app.entity.Point;

import java.util.Comparator;

public class DescendingEntityComparator implements Comparator {

	
	@Override
	public int compare(Object obj0, Object obj1) {
		Point dot0 = (Point) obj0;
		Point dot1 = (Point) obj1;
		
		return compareValues(dot0, dot1);
	}
	
	public int compareValues(Point dot0, Point dot1) {
		return dot1.getY() - dot0.getY();
	}
}
