/*
 * Sorts Person objects by ascending rank by subtracting ranks; any other object type makes compare
 * throw ClassCastException.
 */
package com.talnedor.app.utils;

import com.talnedor.app.entity.Person;

import java.util.Comparator;

public class RankAscComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareRank((Person) o1, (Person) o2);
    }

    public int compareRank(Person p1, Person p2) {
        return p1.getRank() - p2.getRank();
    }
}
