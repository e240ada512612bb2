package com.talnedor.app.utils;

import com.talnedor.app.entity.Message3;

import java.util.Comparator;

public class ScoreDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareScore((Message3) o1, (Message3) o2);
    }

    public int compareScore(Message3 m1, Message3 m2) {
        // Descending by timestamp: the later message comes first.
        return Long.compare(m2.getTimestamp(), m1.getTimestamp());
    }
}
