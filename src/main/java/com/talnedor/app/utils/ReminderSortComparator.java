package com.talnedor.app.utils;

import com.talnedor.app.entity.DateFlag;
import com.talnedor.app.entity.Person;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders reminders by their bucket (type: today, within 7 days, within a month, later, unknown),
 * then those with a date before those without, by days left, then by name in Chinese collation.
 */
public class ReminderSortComparator implements Comparator<Person> {

    @Override
    public int compare(Person p1, Person p2) {
        if (p1.getType() != p2.getType()) {
            return p1.getType() < p2.getType() ? -1 : 1;
        }
        if (p1.hasDate() != p2.hasDate()) {
            return p1.hasDate() ? -1 : 1;
        }
        if (p1.hasDate() && p2.hasDate()) {
            DateFlag flag = new DateFlag();
            int d1 = p1.daysUntil(flag);
            int d2 = p2.daysUntil(flag);
            if (d1 != d2) {
                return d1 < d2 ? -1 : 1;
            }
        }
        String n1 = p1.getName() == null ? "" : p1.getName();
        String n2 = p2.getName() == null ? "" : p2.getName();
        return Collator.getInstance(Locale.CHINA).compare(n1, n2);
    }
}
