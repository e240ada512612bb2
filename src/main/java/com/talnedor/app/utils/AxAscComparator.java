package com.talnedor.app.utils;

import com.talnedor.app.entity.Person;

import java.util.Comparator;

/**
 * A to Z by index letter ("#" last), then by the pinyin of the name.
 */
public class AxAscComparator implements Comparator<Person> {

    @Override
    public int compare(Person p1, Person p2) {
        String l1 = p1.getIndexLetter() == null ? "#" : p1.getIndexLetter();
        String l2 = p2.getIndexLetter() == null ? "#" : p2.getIndexLetter();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) return 1;
            if ("#".equals(l2)) return -1;
            return l1.compareTo(l2);
        }
        String n1 = p1.getName() == null ? "" : PinyinUtils.toPinyin(p1.getName());
        String n2 = p2.getName() == null ? "" : PinyinUtils.toPinyin(p2.getName());
        return n1.compareToIgnoreCase(n2);
    }
}
