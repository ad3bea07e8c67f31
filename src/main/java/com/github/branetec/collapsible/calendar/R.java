package com.github.branetec.collapsible.calendar;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int calendarViewStyle = 2130968671;
        public static int ccv_allowStateChange = 2130968734;
        public static int ccv_arrowColor = 2130968735;
        public static int ccv_boldHeaderText = 2130968736;
        public static int ccv_boldWeekDayText = 2130968737;
        public static int ccv_dayTextColor = 2130968738;
        public static int ccv_disableSwipe = 2130968739;
        public static int ccv_eventIndicatorColor = 2130968740;
        public static int ccv_headerTextColor = 2130968741;
        public static int ccv_nextArrowSrc = 2130968742;
        public static int ccv_noHeader = 2130968743;
        public static int ccv_prevArrowSrc = 2130968744;
        public static int ccv_selectedDayBackgroundColor = 2130968745;
        public static int ccv_selectedDayTextColor = 2130968746;
        public static int ccv_showInactiveDays = 2130968747;
        public static int ccv_smallHeader = 2130968748;
        public static int ccv_state = 2130968749;
        public static int ccv_weekDayTextColor = 2130968750;
        public static int state_current = 2130969132;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_indicator = 2131230822;
        public static int ic_arrow_left = 2131231187;
        public static int ic_arrow_right = 2131231188;
    }

    public static final class id {
        private id() {}

        public static int day_view_indicator = 2131296540;
        public static int day_view_text = 2131296541;
        public static int days = 2131296544;
        public static int header = 2131296653;
        public static int month = 2131296805;
        public static int next = 2131296836;
        public static int prev = 2131296906;
        public static int selection_title = 2131297007;
        public static int title = 2131297168;
        public static int week = 2131297254;
        public static int weeks = 2131297258;
    }

    public static final class layout {
        private layout() {}

        public static int calendar_layout = 2131492920;
        public static int day_layout = 2131492932;
        public static int week_layout = 2131493064;
    }

    public static final class string {
        private string() {}

        public static int time_next = 2131821097;
        public static int time_prev = 2131821098;
    }

    public static final class style {
        private style() {}

        public static int CalendarStyle = 2131886278;
        public static int CalendarTheme = 2131886279;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] CollapsibleCalendarView = {R.attr.ccv_allowStateChange, R.attr.ccv_arrowColor, R.attr.ccv_boldHeaderText, R.attr.ccv_boldWeekDayText, R.attr.ccv_dayTextColor, R.attr.ccv_disableSwipe, R.attr.ccv_eventIndicatorColor, R.attr.ccv_headerTextColor, R.attr.ccv_nextArrowSrc, R.attr.ccv_noHeader, R.attr.ccv_prevArrowSrc, R.attr.ccv_selectedDayBackgroundColor, R.attr.ccv_selectedDayTextColor, R.attr.ccv_showInactiveDays, R.attr.ccv_smallHeader, R.attr.ccv_state, R.attr.ccv_weekDayTextColor};
        public static int CollapsibleCalendarView_ccv_allowStateChange = 0;
        public static int CollapsibleCalendarView_ccv_arrowColor = 1;
        public static int CollapsibleCalendarView_ccv_boldHeaderText = 2;
        public static int CollapsibleCalendarView_ccv_boldWeekDayText = 3;
        public static int CollapsibleCalendarView_ccv_dayTextColor = 4;
        public static int CollapsibleCalendarView_ccv_disableSwipe = 5;
        public static int CollapsibleCalendarView_ccv_eventIndicatorColor = 6;
        public static int CollapsibleCalendarView_ccv_headerTextColor = 7;
        public static int CollapsibleCalendarView_ccv_nextArrowSrc = 8;
        public static int CollapsibleCalendarView_ccv_noHeader = 9;
        public static int CollapsibleCalendarView_ccv_prevArrowSrc = 10;
        public static int CollapsibleCalendarView_ccv_selectedDayBackgroundColor = 11;
        public static int CollapsibleCalendarView_ccv_selectedDayTextColor = 12;
        public static int CollapsibleCalendarView_ccv_showInactiveDays = 13;
        public static int CollapsibleCalendarView_ccv_smallHeader = 14;
        public static int CollapsibleCalendarView_ccv_state = 15;
        public static int CollapsibleCalendarView_ccv_weekDayTextColor = 16;
        public static int[] day = {R.attr.state_current};
        public static int day_state_current = 0;
    }
}
