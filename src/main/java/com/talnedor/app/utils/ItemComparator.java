/*
 * Orders Person objects by score, highest first, for sorts that use a raw Comparator.
 */
package com.talnedor.app.utils;

import com.talnedor.app.entity.Person;

import java.util.Comparator;

public class ItemComparator implements Comparator {
    public int compare(Object first, Object second) {
        return this
                .compareItems((Person) first, (Person) second);
    }

    public int compareItems(Person item1, Person item2) {
        // Taking item1 from item2 gives descending order: scores 5 and 3 give 3 - 5 = -2, so item1
        // sorts first.
        int scoreDiff = item2.getScore() - item1.getScore();
        if (scoreDiff != 0) {
            return scoreDiff;
        }
        return 0;
    }

}
