// Stand-in for the unserved collapsible calendar library: an event the calendar marks on its day (icon 0 = a dot).
package com.github.branetec.collapsible.calendar.model;

import org.joda.time.LocalDate;

public interface CollapsibleCalendarEvent {

    LocalDate getDate();

    int getIconResource();
}
