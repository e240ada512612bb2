/*
 * Marker interface with no members, letting different calendar entries share one list type.
 */
package com.talnedor.tlpzbw.calendar;

public interface CalendarItem {
}
