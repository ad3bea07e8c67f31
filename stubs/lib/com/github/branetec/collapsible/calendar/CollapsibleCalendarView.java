// Stand-in for the unserved collapsible calendar library: a month grid built in code (no resources) that marks event days, selects a day, pages months (weeks when collapsed) and collapses to the selected week.
package com.github.branetec.collapsible.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.branetec.collapsible.calendar.model.CollapsibleCalendarEvent;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class CollapsibleCalendarView extends LinearLayout {

    public interface Listener<T extends CollapsibleCalendarEvent> {
        void onDateSelected(LocalDate date, List<T> events);

        void onMonthChanged(LocalDate date);

        void onHeaderClick();
    }

    private final List<CollapsibleCalendarEvent> events = new ArrayList<>();
    private final TextView prev, next, title;
    private final LinearLayout weeks;
    private Listener<CollapsibleCalendarEvent> listener;
    private LocalDate selected = LocalDate.now();
    // A day of the shown period: its month when expanded, its week when collapsed.
    private LocalDate shown = selected;
    private boolean collapsed;
    private int arrowColor = Color.BLACK, previousArrowColor = Color.BLACK, selectedDayBackgroundColor = Color.LTGRAY;

    public CollapsibleCalendarView(Context context) {
        this(context, null);
    }

    public CollapsibleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        prev = cell("<");
        title = cell("");
        next = cell(">");
        prev.setOnClickListener(v -> page(-1));
        next.setOnClickListener(v -> page(1));
        title.setOnClickListener(v -> {
            if (listener != null) listener.onHeaderClick();
        });
        header.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        LinearLayout names = new LinearLayout(context);
        for (int i = DateTimeConstants.MONDAY; i <= DateTimeConstants.SUNDAY; i++) {
            names.addView(cell(selected.withDayOfWeek(i).dayOfWeek().getAsShortText()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        redraw();
    }

    @SuppressWarnings("unchecked")
    public void setListener(Listener<? extends CollapsibleCalendarEvent> listener) {
        this.listener = (Listener<CollapsibleCalendarEvent>) listener;
    }

    public void addEvents(List<? extends CollapsibleCalendarEvent> list) {
        events.addAll(list);
        redraw();
    }

    public void setArrowColor(int color) {
        arrowColor = color;
        redraw();
    }

    public void setPreviousArrowColor(int color) {
        previousArrowColor = color;
        redraw();
    }

    public void setSelectedDayBackgroundColor(int color) {
        selectedDayBackgroundColor = color;
        redraw();
    }

    /** Collapses to the selected day's week, or expands to its month. */
    public void toggle() {
        collapsed = !collapsed;
        shown = selected;
        redraw();
    }

    private void page(int step) {
        LocalDate before = shown;
        shown = collapsed ? shown.plusWeeks(step) : shown.plusMonths(step);
        redraw();
        if (listener != null && (before.getMonthOfYear() != shown.getMonthOfYear() || before.getYear() != shown.getYear())) {
            listener.onMonthChanged(shown.withDayOfMonth(1));
        }
    }

    private List<CollapsibleCalendarEvent> eventsOf(LocalDate day) {
        List<CollapsibleCalendarEvent> list = new ArrayList<>();
        for (CollapsibleCalendarEvent event : events) {
            if (day.equals(event.getDate())) list.add(event);
        }
        return list;
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 12, 0, 12);
        tv.setText(text);
        return tv;
    }

    private void redraw() {
        if (weeks == null) return;
        title.setText(shown.toString("MMMM yyyy"));
        prev.setTextColor(previousArrowColor);
        next.setTextColor(arrowColor);
        weeks.removeAllViews();
        LocalDate day = (collapsed ? shown : shown.withDayOfMonth(1)).withDayOfWeek(DateTimeConstants.MONDAY);
        LocalDate last = collapsed ? day.plusDays(6) : shown.dayOfMonth().withMaximumValue();
        while (!day.isAfter(last)) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                row.addView(dayCell(day), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            weeks.addView(row);
        }
    }

    private TextView dayCell(final LocalDate day) {
        TextView tv = cell(String.valueOf(day.getDayOfMonth()));
        if (!collapsed && day.getMonthOfYear() != shown.getMonthOfYear()) tv.setTextColor(Color.LTGRAY);
        if (day.equals(selected)) tv.setBackgroundColor(selectedDayBackgroundColor);
        List<CollapsibleCalendarEvent> dayEvents = eventsOf(day);
        if (!dayEvents.isEmpty()) {
            int icon = 0;
            for (CollapsibleCalendarEvent event : dayEvents) {
                if (icon == 0) icon = event.getIconResource();
            }
            if (icon != 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon);
            } else {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.DKGRAY);
                dot.setSize(10, 10);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
            }
        }
        tv.setOnClickListener(v -> {
            selected = day;
            redraw();
            if (listener != null) listener.onDateSelected(day, eventsOf(day));
        });
        return tv;
    }
}
