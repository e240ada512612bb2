/*
 * Sorts SystemMessage objects by timestamp, not by any score. The raw Comparator casts its
 * arguments, so other element types throw ClassCastException.
 */
package com.talnedor.app.utils;

import com.talnedor.app.entity.SystemMessage;

import java.util.Comparator;

public class ScoreDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareScore((SystemMessage) o1, (SystemMessage) o2);
    }

    public int compareScore(SystemMessage m1, SystemMessage m2) {
        // Descending by timestamp: the later message comes first.
        return Long.compare(m2.getTimestamp(), m1.getTimestamp());
    }
}
