/*
 * Shows a collapsible calendar above two tabs of shifts, plus a floating button that opens a
 * dialog of swap and offer request counts. When the view is created, it registers with EventBus
 * and sets current_date to yesterday. It then loads schedules, reminders and open schedules for
 * the following 60 days from SQLiteAdapter, filters the schedules with getActiveJobs and
 * isSameDay, posts them as PassData and adds their days to the calendar. Selecting a day on or
 * after yesterday reloads the same three lists from that day and posts them as a
 * CalendarSchedulesRefreshEvent, while a ScheduleRefresh event reruns the whole load. Each load
 * rewrites the shared fields current_date, thDay and date, and getActiveJobs must run after
 * current_date is set.
 */
package com.selnenor.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.branetec.collapsible.calendar.CollapsibleCalendarView;
import com.github.branetec.collapsible.calendar.model.CollapsibleCalendarEvent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.selnenor.R;
import com.selnenor.activity.ShiftRequestsGet;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.Reminders;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.CalendarSchedulesRefreshEvent;
import com.selnenor.event.PassData;
import com.selnenor.event.ScheduleRefresh;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Acts as the calendar's listener, so the calendar calls onDateSelected, onHeaderClick and
 * onMonthChanged on this fragment.
 */
public class SchJobsFragment extends Fragment
        implements CollapsibleCalendarView.Listener<Event> {

    public View view;
    CollapsibleCalendarView calendarView;
    FloatingActionButton mAddFab;
    int mImageResource;
    private SQLiteAdapter mySQLiteAdapter;
    /**
     * These lists are filled by getAllSchedules or onDateSelected and read by getEvents and
     * getAvailableShiftsEvents, so they are null until the first load.
     */
    public ArrayList<ScheduleJob> scheduleJobArrayList;
    public ArrayList<Reminders> remindersArrayList;
    public ArrayList<OpenScheduleJob> openScheduleJobArrayList;
    Calendar mDay;
    List<Event> events1 = new ArrayList<>();
    Button closeBtn;
    String nkey = "";
    /**
     * Start of the query window as yyyy-MM-dd: yesterday after loadData, the selected day after
     * onDateSelected; getActiveJobs also anchors its filter on it.
     */
    String current_date;
    private SharedPreferences appPreferences;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Anchor of the getActiveJobs filter; any value from the DISPLAY_DATE argument is replaced on
     * every load.
     */
    Date date;
    MyShifts myShifts;
    AvailableShifts availableShifts;
    private String phone_number;
    int items;
    private SharedPreferences.Editor editor;
    Context context;

    /**
     * Count labels inside the requests dialog, refilled on every FAB tap.
     */
    TextView count1Tv, count2Tv, count3Tv, count4Tv;
    Calendar calendar;
    /**
     * End of the query window, 60 days after current_date, in yyyy-MM-dd.
     */
    String thDay;
    /**
     * Argument keys read in onCreate.
     */
    private static final String DISPLAY_DATE = "date";
    private static final String JOB_ITEMS = "items";

    /**
     * Loads schedules, reminders and open schedules from current_date through current_date plus 60
     * days, filters the schedules, and posts schedules and reminders as PassData.
     */
    private void getAllSchedules() {


        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());

        thDay = current_date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        // If current_date fails to parse, c keeps the current time, so the window ends 60 days
        // from now rather than from current_date.
        try {
            c.setTime(sdf.parse(thDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, 60);
        thDay = sdf.format(c.getTime());
        // Schedules are filtered only after the reminders query; reminders and open schedules pass
        // through unfiltered.
        scheduleJobArrayList = mySQLiteAdapter.getSchedulesByDate(current_date, thDay);
        remindersArrayList = mySQLiteAdapter.getRemindersByDate(current_date, thDay);
        scheduleJobArrayList = getActiveJobs(scheduleJobArrayList);
        openScheduleJobArrayList = mySQLiteAdapter.getOpenSchedulesByDate(current_date, thDay);

        // Only schedules and reminders travel in PassData; the open schedules stay in the field
        // for getAvailableShiftsEvents.
        PassData passData = new PassData(scheduleJobArrayList, remindersArrayList);
        EventBus.getDefault().post(passData);

    }


    /**
     * Turns each open schedule's start date into a calendar event; it reads
     * openScheduleJobArrayList, so getAllSchedules must have run first.
     */
    private List<? extends CollapsibleCalendarEvent> getAvailableShiftsEvents() {
        List<CollapsibleCalendarEvent> events = new ArrayList<CollapsibleCalendarEvent>();
        for (OpenScheduleJob ssh : openScheduleJobArrayList) {
            Date date_cal_event = CommonMethod.convertStringToDate(ssh.getStart_Date());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date_cal_event);
            events.add(new Event(date_cal_event));
        }


        return events;
    }

    /**
     * Builds one event per filtered schedule, dated by its start date, and one per reminder, which
     * also carries the reminders icon.
     */
    private List<Event> getEvents() {
        List<Event> events = new ArrayList<Event>();

        for (ScheduleJob ssh : scheduleJobArrayList) {

            Date date_cal_event = CommonMethod.convertStringToDate(ssh.getStart_Date());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date_cal_event);
            events.add(new Event(date_cal_event));
        }


        for (Reminders reminders : remindersArrayList) {


            Date date_cal_event = CommonMethod.convertStringToDate(reminders.getStart_date());


            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date_cal_event);

            events.add(new Event(calendar, R.drawable.ic_action_reminders));
        }


        return events;
    }


    /**
     * Returns true when date falls on the same calendar day as selectedDate, compared as
     * yyyy-MM-dd strings so time of day is ignored, or lies strictly after selectedDate and
     * strictly before the same instant 60 days later. Example: with selectedDate at 15:00, a 09:00
     * job that day matches by format, a job at 14:00 sixty days later passes the range test, and
     * one at 16:00 sixty days later fails both.
     */
    private boolean isSameDay(Date date, Date selectedDate) {

        boolean isRetVal = false;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (dateFormat.format(date).equals(dateFormat.format(selectedDate))) {
            isRetVal = true;
        }

        // The upper bound keeps selectedDate's time of day, so the last day of the range is cut at
        // that time.
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        c.add(Calendar.DAY_OF_YEAR, 60);

        int nDays = date.compareTo(c.getTime());
        if (date.compareTo(selectedDate) > 0 && nDays < 0) {
            isRetVal = true;
        }

        return isRetVal;
    }


    /**
     * Wires the tabs and calendar, sets the window start, loads the data and adds the calendar
     * marks. appPreferences must be set before the call because it decides the FAB visibility, and
     * the method runs again on each ScheduleRefresh.
     */
    private void loadData(View rootView) {

        viewPager = rootView.findViewById(R.id.schedule_viewpager);
        setupViewPager(viewPager);
        tabLayout = rootView.findViewById(R.id.schedule_tabs);
        tabLayout.setupWithViewPager(viewPager);
        calendarView = rootView.findViewById(R.id.calendarView);
        calendarView.setListener(this);

        mAddFab = rootView.findViewById(R.id.requests_swap_fab);

        java.util.Calendar c = java.util.Calendar.getInstance();
        long milli_seconds = c.getTimeInMillis();
        current_date = android.text.format.DateFormat.format("yyyy-MM-dd", new Date(milli_seconds)).toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c1 = Calendar.getInstance();
        try {
            c1.setTime(sdf.parse(current_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today is formatted, parsed back and moved one day earlier, so the window starts at
        // yesterday.
        c1.add(Calendar.DATE, -1);
        current_date = sdf.format(c1.getTime());

        getAllSchedules();

        // Both calls read the lists just loaded by getAllSchedules, so the order of these three
        // steps matters.
        calendarView.addEvents(getEvents());
        calendarView.addEvents(getAvailableShiftsEvents());
        calendarView.setPreviousArrowColor(Color.GRAY);
        // The FAB shows only when shift_request_setting is true; a missing key counts as false.
        if (!appPreferences.getBoolean("shift_request_setting", false)) {

            mAddFab.hide();
        } else {


            mAddFab.show();
        }

    }

    /**
     * The two tab fragments are created once and kept in fields, so a reload hands the same
     * instances to a new adapter; the order of the addFrag calls sets the tab order, with my
     * shifts first.
     */
    private void setupViewPager(ViewPager viewPager) {

        if (myShifts == null)
            myShifts = new MyShifts();
        if (availableShifts == null)
            availableShifts = new AvailableShifts();
        SchJobsFragment.ViewPagerAdapter adapter = new SchJobsFragment.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(myShifts, getString(R.string.my_shifts));
        adapter.addFrag(availableShifts, getString(R.string.available_shifts));

        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps jobs inside the window that isSameDay measures from the day in current_date (yesterday
     * unless a day was selected), and drops jobs whose hide flag is "Yes" in any case. This overwrites the date field
     * read from the arguments in onCreate. A start date that fails to parse is logged and the job
     * is skipped.
     */
    public ArrayList<ScheduleJob> getActiveJobs(ArrayList<ScheduleJob> allJobs) {

        ArrayList<ScheduleJob> activeJobs = new ArrayList<ScheduleJob>();
        // The default anchor is yesterday at the current time of day. When current_date parses,
        // only its year, month and day replace the date part, so the current time of day stays and
        // becomes the cut-off used by isSameDay.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        if (current_date != null) {
            try {
                Calendar start = Calendar.getInstance();
                start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(current_date));
                cal.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        date = cal.getTime();
        for (ScheduleJob job : allJobs) {

            // Start dates must match yyyy-MM-dd HH:mm:ss; a value that does not fit throws
            // ParseException and that job is left out.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date eventDate = dateFormat.parse(job.getStart_Date());
                if (eventDate != null) {
                    if (isSameDay(eventDate, date)) {

                        // add condition for show or hide
                        if (!"Yes".equalsIgnoreCase(job.getHide_dynamic_event())) {
                            activeJobs.add(job);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return activeJobs;
    }

    /**
     * Keeps the host context for the dialog and click handlers; onDetach clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());
        if (getArguments() != null) {
            // When present, the DISPLAY_DATE argument must hold a Date, or this cast throws
            // ClassCastException.
            date = (Date) getArguments().get(DISPLAY_DATE);
            items = getArguments().getInt(JOB_ITEMS);
        }
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_schjobs_list, container, false);
        LinearLayout calendar = view.findViewById(R.id.layout_calender);
        LinearLayout swapreq_layout = view.findViewById(R.id.Swap_requests);

        // context comes from onAttach, so the view must be created while the fragment is attached;
        // appPreferences is read again from the activity further down.
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        LinearLayout swap_sent_layout = view.findViewById(R.id.swap_sent);
        LinearLayout swap_received_layout = view.findViewById(R.id.swap_received);
        LinearLayout offer_sent_layout = view.findViewById(R.id.offer_sent);
        LinearLayout offer_received_layout = view.findViewById(R.id.offer_received);

        mAddFab = view.findViewById(R.id.requests_swap_fab);

        // One dialog is built per view and reused by every FAB tap; its four options and count
        // labels are looked up once here.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_requests);

        LinearLayout swapsent = dialog.findViewById(R.id.swap_sent);
        LinearLayout swapreceived = dialog.findViewById(R.id.swap_received);
        LinearLayout offersent = dialog.findViewById(R.id.offer_sent);
        LinearLayout offerreceived = dialog.findViewById(R.id.offer_received);
        count1Tv = dialog.findViewById(R.id.count1Tv);
        count2Tv = dialog.findViewById(R.id.count2Tv);
        count3Tv = dialog.findViewById(R.id.count3Tv);
        count4Tv = dialog.findViewById(R.id.count4Tv);

        closeBtn = dialog.findViewById(R.id.ok_swap);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setCanceledOnTouchOutside runs after setCancelable, so a tap outside still cancels the
        // dialog, as does the close button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //mobile-swap request

        mAddFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts are read fresh from the database on each tap, so the dialog shows
                // requests stored since the last tap.
                CountRequests countRequests = mySQLiteAdapter.getSwapCount();
                String ss_count = countRequests.getSs_count();
                String sr_count = countRequests.getSr_count();
                String os_count = countRequests.getOs_count();
                String or_count = countRequests.getOr_count();
                count1Tv.setText(ss_count);
                count2Tv.setText(sr_count);
                count3Tv.setText(os_count);
                count4Tv.setText(or_count);
                Log.d("swaperf", "swaperf" + ss_count + " " + sr_count + " " + os_count + " " + or_count);

                dialog.show();
            }
        });

        // Each of the four options opens ShiftRequestsGet with its own type extra only when
        // online, shows the internet error otherwise, and closes the dialog in both cases.
        swapsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonMethod.isOnline(context)) {
                    Intent intent = new Intent(context, ShiftRequestsGet.class);
                    intent.putExtra("type", "swap_sent");
                    startActivity(intent);
                } else {
                    CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
                }
                dialog.dismiss();
            }
        });
        swapreceived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonMethod.isOnline(context)) {
                    Intent intent = new Intent(context, ShiftRequestsGet.class);
                    intent.putExtra("type", "swap_received");
                    startActivity(intent);
                } else {
                    CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
                }
                dialog.dismiss();
            }
        });
        offersent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonMethod.isOnline(context)) {
                    Intent intent = new Intent(context, ShiftRequestsGet.class);
                    intent.putExtra("type", "offer_sent");
                    startActivity(intent);
                } else {
                    CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
                }
                dialog.dismiss();
            }
        });
        offerreceived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonMethod.isOnline(context)) {
                    Intent intent = new Intent(context, ShiftRequestsGet.class);
                    intent.putExtra("type", "offer_received");
                    startActivity(intent);
                } else {
                    CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
                }
                dialog.dismiss();
            }
        });

        // checking for duplicate registration
        if (!EventBus.getDefault().isRegistered(this)) {
            // onDestroyView unregisters, so each created view holds exactly one registration.
            EventBus.getDefault().register(this);
        }

        appPreferences = getActivity().getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        context = getActivity();
        // loadData runs last, after appPreferences is ready, because it reads the FAB preference.
        loadData(view);
        return view;
    }

    @Override
    public void onDateSelected(LocalDate selectedDay, List<Event> events) {


        Date d = selectedDay.toDate();

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Date cDate = c.getTime();


        // Fixed-width yyyyMMdd strings sort in the same order as the days, so compareTo acts as a
        // day comparison. Selecting yesterday gives 0 and loads; any earlier day returns before
        // any query and leaves the lists unchanged.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String ct = sdf1.format(cDate);
        String td = sdf1.format(d);
        if (td.compareTo(ct) < 0) {
            calendarView.setSelectedDayBackgroundColor(Color.GRAY);
            return;
        } else {
            calendarView.setSelectedDayBackgroundColor(getResources().getColor(R.color.grey_header));

        }


        long milli_seconds = selectedDay.toDate().getTime();

        // The selected day becomes the new window start in yyyy-MM-dd.
        String date_cal_event = android.text.format.DateFormat.format("yyyy-MM-dd", new Date(milli_seconds)).toString();

        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());

        // The window now starts at the selected day, and getActiveJobs filters relative to it.
        current_date = date_cal_event;
        thDay = current_date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c1 = Calendar.getInstance();
        try {
            c1.setTime(sdf.parse(thDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c1.add(Calendar.DATE, 60);
        thDay = sdf.format(c1.getTime());
        // Uses the same window and filtering as getAllSchedules, but the result goes out as a
        // CalendarSchedulesRefreshEvent instead of PassData, and the calendar marks are not added
        // again.
        scheduleJobArrayList = mySQLiteAdapter.getSchedulesByDate(current_date, thDay);
        remindersArrayList = mySQLiteAdapter.getRemindersByDate(current_date, thDay);
        scheduleJobArrayList = getActiveJobs(scheduleJobArrayList);
        // All three lists are posted together so the tabs refresh as one.
        openScheduleJobArrayList = mySQLiteAdapter.getOpenSchedulesByDate(current_date, thDay);

        CommonMethod.printLog(context, "schedules date selected" + scheduleJobArrayList.size() + "  " + current_date + "   " + thDay);

        CalendarSchedulesRefreshEvent scheduleRefresh = new CalendarSchedulesRefreshEvent(scheduleJobArrayList, remindersArrayList, openScheduleJobArrayList);

        EventBus.getDefault().post(scheduleRefresh);


    }

    @Override
    public void onDestroyView() {


        // Pairs with the register call in onCreateView, so this fragment receives no events while
        // its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops holding the activity after detaching.
        this.context = null;
    }

    // EventBus callback on the main thread: reloads the schedules
    public void onEventMainThread(ScheduleRefresh message) {
        // Reuses the stored root view, so it expects onCreateView to have run.
        loadData(view);
    }

    @Override
    public void onHeaderClick() {
        // Header taps expand or collapse the calendar.
        calendarView.toggle();
    }

    @Override
    public void onMonthChanged(LocalDate date) {

        Calendar c = Calendar.getInstance();


        // Calendar.MONTH counts from 0 while Joda's getMonthOfYear counts from 1, so adding 1
        // lines them up: the first month gives 0 plus 1, matching Joda's 1.
        int cur_month = c.get(Calendar.MONTH) + 1;
        int sel_month = date.getMonthOfYear();
        int cur_year = c.get(Calendar.YEAR);
        int sel_year = date.getYear();

        // && binds before ||. The first branch runs for a later year, or for a later month in the
        // current year.
        if (sel_year > cur_year || sel_year == cur_year && sel_month > cur_month) {

            calendarView.setArrowColor(getResources().getColor(R.color.grey_header));

        } else {

            // The current month and any earlier one land here and grey the previous arrow, as
            // loadData does.
            calendarView.setPreviousArrowColor(Color.GRAY);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both, so the same
     * position yields a page and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
