package com.talnedor.app.utils;

import com.talnedor.app.entity.DateFlag;
import com.talnedor.app.entity.Person;

import java.util.Comparator;

/**
 * Orders persons by the days left until their next birthday; persons without a date come last.
 * Equal days fall back to the name, so a TreeSet keeps different persons on the same day.
 */
public class ReminderDateComparator implements Comparator<Person> {

    @Override
    public int compare(Person p1, Person p2) {
        DateFlag flag = new DateFlag();
        int d1 = p1.hasDate() ? p1.daysUntil(flag) : Integer.MAX_VALUE;
        int d2 = p2.hasDate() ? p2.daysUntil(flag) : Integer.MAX_VALUE;
        if (d1 != d2) {
            return d1 < d2 ? -1 : 1;
        }
        String n1 = p1.getName() == null ? "" : p1.getName();
        String n2 = p2.getName() == null ? "" : p2.getName();
        return n1.compareTo(n2);
    }
}
