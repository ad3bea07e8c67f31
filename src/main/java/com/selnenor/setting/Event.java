package com.selnenor.setting;

import com.github.branetec.collapsible.calendar.model.CollapsibleCalendarEvent;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * A calendar mark for SchJobsFragment: schedules and open shifts are plain day marks, reminders
 * carry the reminder icon.
 */
public class Event implements CollapsibleCalendarEvent {

    private final LocalDate date;
    private final int iconResource;

    public Event(Date date) {
        this.date = LocalDate.fromDateFields(date);
        this.iconResource = 0;
    }

    public Event(Calendar calendar, int iconResource) {
        this.date = LocalDate.fromCalendarFields(calendar);
        this.iconResource = iconResource;
    }

    @Override
    public LocalDate getDate() {
        return date;
    }

    @Override
    public int getIconResource() {
        return iconResource;
    }
}
