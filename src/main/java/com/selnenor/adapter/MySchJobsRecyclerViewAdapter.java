/*
 * Shows a user's scheduled shifts and reminders together in one list, ordered by start time, and
 * turns a tap on a current or future shift into a bottom sheet of actions. The constructor merges
 * both input lists into one sorted list, and getView inflates a different row layout for each item
 * type. The sheet's listeners then call into setValuesOnHome, punchinOrSwitch,
 * displayCovidChecklist and switchJob. These read app preferences, the local database's last punch
 * event and location checks, and finally either fill the home fragment, start a punch-in task or
 * post a schedule-switch event. Several fields hold state between calls: the open sheet and the
 * switch dialog, the punch flags read when the sheet opens, and the COVID checklist dialog and its
 * adapter, which covidChecklistListner updates.
 */
package com.selnenor.adapter;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenor.R;
import com.selnenor.activity.ProjectplusActivity;
import com.selnenor.activity.ShiftRequestsGet;
import com.selnenor.activity.SwapGetSchedules;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.Reminders;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.InfoEvent;
import com.selnenor.event.ScheduleSwitch;
import com.selnenor.home.CancelCovidScreeningAsync;
import com.selnenor.home.HomeFragment;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.home.PunchInTask;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.location.LocationTrackerAll;
import com.selnenor.setting.MyShifts;
import com.selnenor.setting.ShiftOfferAsync;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * {@link BaseAdapter} that lists {@link ScheduleJob} and {@link Reminders} items sorted by start date.
 */
public class MySchJobsRecyclerViewAdapter extends BaseAdapter implements CovidCheckboxListner {
    /**
     * View type ids returned by getItemViewType. ListView needs each type to lie between zero and
     * getViewTypeCount() minus one, so with a count of 2 these must stay 0 and 1.
     */
    private static final int SCHEDULE = 0;
    public static final int REMINDERS = 1;

    /**
     * The schedule and reminder lists are copied once into scheduleReminders in the constructor,
     * and every list method reads that copy. Items added to or removed from these lists afterwards
     * do not change the rows until a new adapter is built.
     */
    public ArrayList<ScheduleJob> mValues;
    private ArrayList<Reminders> mItems;
    private final MyShifts.OnListFragmentInteractionListener mListener;
    public Context context;
    /**
     * Replaced with a new sheet on every tap of a current or future shift row. The sheet's
     * listeners and simpleDailog close whichever sheet was opened last through this field.
     */
    private BottomSheetDialog bottomSheetDialog;  // Dialog Sheet for BottomSheet
    String month, day, week;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    private String jobTitle;
    private String taskTitle;
    /**
     * Holds the same-job switch confirmation built in switchJob. The dialog's own buttons dismiss
     * it through this field.
     */
    AlertDialog alert;
    /**
     * Mixed list whose elements are either ScheduleJob or Reminders, sorted by start time. Every
     * cast in this class treats anything that is not a ScheduleJob as a Reminders, so no other
     * type may be added.
     */
    private ArrayList<Object> scheduleReminders;
    /**
     * Read once in the constructor from the alphanumeric custom-field preference. When it is set,
     * rows show the database's alphanumeric job name instead of the job number.
     */
    private boolean isAlphaNumericEnabled;

    /**
     * The constructor builds the merged, sorted row list and caches the job and task titles and
     * the alphanumeric flag from the "appPreference" file. The homeFragment argument is not
     * stored; later code reaches the home fragment through the context cast to Navigation_drawer.
     */
    public MySchJobsRecyclerViewAdapter(Context context, ArrayList<ScheduleJob> items, ArrayList<Reminders> itemsReminder,
                                        MyShifts.OnListFragmentInteractionListener listener, HomeFragment homeFragment) {
        mValues = items;
        mItems = itemsReminder;
        mListener = listener;

        this.context = context;
        scheduleReminders = new ArrayList<>();

        // Schedules are appended before reminders. Collections.sort is stable, so a schedule and a
        // reminder with the same start time keep that order, and the schedule row comes first.
        for (int i = 0; i < mValues.size(); i++) {
            scheduleReminders.add(mValues.get(i));
        }

        for (int i = 0; i < mItems.size(); i++) {
            scheduleReminders.add(mItems.get(i));
        }

        // Orders items by start time in milliseconds, whatever their type. For example, a 09:00
        // shift and an 08:30 reminder on the same day sort as reminder then shift. Sorting by the
        // converted time, not the raw strings, keeps the order correct whatever string layout
        // CommonMethod accepts.
        Collections.sort(scheduleReminders, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                String date1,date2;
                if(o1 instanceof ScheduleJob)
                {  date1 = ((ScheduleJob) o1).getStart_Date();
                }
                else
                {date1=  ((Reminders) o1).getStart_date();}

                if(o2 instanceof  ScheduleJob)
                {
                    date2 = ((ScheduleJob) o2).getStart_Date();
                }
                else
                {
                    date2=  ((Reminders) o2).getStart_date();
                }

                long longdate1 = CommonMethod.stringTimetoMilliSeconds(date1);
                long longdate2 = CommonMethod.stringTimetoMilliSeconds(date2);

                // Long.compare returns the sign without subtracting. Subtracting two millisecond
                // values and casting the result to int could overflow and flip the order.
                return Long.compare(longdate1, longdate2);
            }
        });

        // Calling apply() here only commits an empty editor. The editor field is kept, but nothing
        // else in this class writes through it.
        appPreferences =context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        // Defaults apply only when the keys are absent. The first letter is upper-cased below, so
        // a stored "customer" becomes "Customer", while the default "Task " keeps its trailing
        // space.
        jobTitle=  appPreferences.getString("key_setting_job_title","No Customer job");
        taskTitle= appPreferences.getString("key_setting_task_title", "Task ");
        isAlphaNumericEnabled = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);
        // The emptiness check matters because substring(0, 1) on an empty string would throw
        // StringIndexOutOfBoundsException.
        if (jobTitle != null && !jobTitle.isEmpty()) {
            jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
        }
        if (taskTitle != null && !taskTitle.isEmpty()) {
            taskTitle = taskTitle.substring(0, 1).toUpperCase() + taskTitle.substring(1);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are in use, fragment_schjobs_two for schedules and fragment_reminders for
        // reminders. The value must match the number of distinct results of getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a ScheduleJob counts as a reminder. This matches the constructor,
        // which adds only those two types.
        if (getItem(position) instanceof ScheduleJob) {
            return SCHEDULE;
        } else {
            return REMINDERS;
        }
    }

    @Override
    public int getCount() {
        return scheduleReminders.size();
    }

    @Override
    public Object getItem(int position) {
        return scheduleReminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across a rebuilt adapter whose sort
        // order differs.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only schedule rows are enabled. ListView therefore gives reminder rows no selection or
        // item-click behavior, and reminders get no click listener in getView either.
        return getItemViewType(position) == SCHEDULE;
    }

    /*
        Label shown when the schedule has no customer job.
    */
    private String noCustomerJob() {

        // jobTitle fills the format argument of R.string.no_job, so the label follows the
        // capitalized title read in the constructor.
        return context.getString(R.string.no_job, jobTitle);
    }

    private String noCustomerTask() {

        // Same pattern as noCustomerJob, with the capitalized task title as the format argument.
        return context.getString(R.string.no_task, taskTitle);
    }

    /**
     * Non-cancelable message dialog used when NFC punching is mandatory. It expects
     * bottomSheetDialog to be set, which holds because it is reached only from a listener inside
     * the open sheet.
     */
    private void simpleDailog(Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the message, then the sheet, then shows the home page and opens
                        // its NFC punch-in dialog. This sends the user to NFC punching instead of
                        // punching from this list.
                        dialog.cancel();
                        bottomSheetDialog.cancel();
                        // Requires the adapter's context to be the Navigation_drawer activity,
                        // because the cast to reach its homeFragment would otherwise throw
                        // ClassCastException.
                        Navigation_drawer.viewPager.setCurrentItem(0);
                        ((Navigation_drawer) context).homeFragment.nfcPunchDailog("IN");
                    }
                });




        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
        Whether a date header is needed: true for the first item
        or when the date differs from the previous item's date.
    */
    private boolean checkDisplayDate(int position) {
        // Returns true when a date header should show. The first row always gets one, and any
        // later row gets one only when its calendar date differs from the row above, whatever
        // either row's type. For example, rows on Mon 09:00, Mon 14:00 and Tue 08:00 yield true,
        // false and true.
        if (position == 0) {
            // we are showing current first transaction.
            return true;
        } else {
            Object scheduleRemindersObj = scheduleReminders.get(position);
            Object scheduleRemindersObjPrevious = scheduleReminders.get(position - 1);

            String start_time ="";
            String start_time_rem ="";

            if(scheduleRemindersObj instanceof ScheduleJob)
            { start_time = ((ScheduleJob) scheduleRemindersObj).getStart_Date();}
            else
            { start_time = ((Reminders) scheduleRemindersObj).getStart_date();}


            if(scheduleRemindersObjPrevious instanceof ScheduleJob)
            { start_time_rem = ((ScheduleJob) scheduleRemindersObjPrevious).getStart_Date();}
            else
            { start_time_rem = ((Reminders) scheduleRemindersObjPrevious).getStart_date();}

            // Only the date part is compared, and without regard to case, so two items on the same
            // day at different times share a header.
            String date = CommonMethod.getDateOnly(start_time);
            String date2 = CommonMethod.getDateOnly(start_time_rem);

            return !date.equalsIgnoreCase(date2);
        }
    }

    /*
        Start date of the item at the position, with week day.
      */
    private String getDate(int position) {
        // Formats the start of the row at this position, schedule or reminder, with its week day,
        // using CommonMethod.getDateOnlywithWeekDay.
        Object schedulesObj = scheduleReminders.get(position);
        String start_time ="";
        if(schedulesObj instanceof ScheduleJob)
        { start_time = ((ScheduleJob) schedulesObj).getStart_Date();}
        else
        { start_time = ((Reminders) schedulesObj).getStart_date();}

        return CommonMethod.getDateOnlywithWeekDay(start_time );
    }

    /*
     Hours between the two dates, truncated to one decimal place.
    */
    private static double hoursDifference(Date date1, Date date2) {

        // Dividing milliseconds by 360000 gives tenths of an hour, and integer division drops the
        // remainder before the division by 10.0. For example, 2 h 30 m is 9000000 ms, which gives
        // 25 and then 2.5. A span of 1 h 20 m is 4800000 ms, which gives 13 (13.33 truncated) and
        // then 1.3.
        return (date1.getTime() - date2.getTime()) / 360000L / 10.0;
    }

    /**
     * These fields are shared between displayCovidChecklist, which creates the dialog, its submit
     * button and its adapter, and covidChecklistListner, which enables the button.
     * is_covid_screening is reread from preferences at the start of each punchinOrSwitch.
     */
    boolean is_covid_screening = false;
    Button covidPunchin_btn;
    AlertDialog covidChecklistDailog;
    CovidChecklistAdapter covidChecklistAdapter;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is overwritten below. Every call inflates a fresh row, so nothing from a
        // recycled view, such as a grey background or a hidden task line, carries over to another
        // item.
        View view = convertView;

        // The formatters are built on every call, so each bind uses the default locale and time
        // zone in effect at that moment. The "E", "dd" and "MMM" formats are final because the
        // click listener captures them.
        DateFormat inputformattime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputformattimeampm = new SimpleDateFormat(
                "hh:mm a");
        SimpleDateFormat outputformatdate = new SimpleDateFormat(
                "yyyy-MM-dd");
        final SimpleDateFormat outputformatweekday = new SimpleDateFormat(
                "E");
        final SimpleDateFormat outputformatdayofmonth = new SimpleDateFormat(
                "dd");
        final SimpleDateFormat outputformatmonth= new SimpleDateFormat(
                "MMM");




        int type = getItemViewType(position);
        switch (type) {
            case SCHEDULE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_schjobs_two, parent, false);
                break;
            case REMINDERS:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_reminders, parent, false);
                break;
        }

        final LinearLayout header_ll = view.findViewById(R.id.ll_header);
        TextView headerTv = view.findViewById(R.id.tv_header);

        // Each branch casts getItem to the type that getItemViewType chose, so the two switches
        // must keep using the same test.
        switch (getItemViewType(position)) {
            case SCHEDULE:
                // Any exception while binding a schedule row, including a failed parse that leaves
                // a date null, is printed and swallowed. The row is then returned bound only up to
                // the failing step, possibly with no click listener.
                try {

                    ScheduleJob schedules = (ScheduleJob) getItem(position);
                    String stopDate = schedules.getStop_Date();
                    String startDate = schedules.getStart_Date();
                   // The three dates feed two checks. The stop time is compared with now to grey
                   // out past shifts, and the start time and now are later used in the sheet to
                   // hide swap and offer for a shift that has already begun today.
                   Date getStopDate = CommonMethod.convertStringToDate(stopDate);
                   Date date_btn_pastfuture = CommonMethod.convertStringToDate(CommonMethod.getCurrentTimeStamp());
                   Date schedule_startDate = CommonMethod.convertStringToDate(startDate);

                    SQLiteAdapter sqLiteAdapter=SQLiteAdapter.getInstance(context);

                    TextView job_name = view.findViewById(R.id.cust_name);
                    ImageView nfc_iv = view.findViewById(R.id.nfc_iv);

                    // The NFC icon shows only when the job is in the local database and has a
                    // non-empty NFC serial.
                    Job job = sqLiteAdapter.getJobDetails(schedules.getJob_Number());
                    String nfcSerialNum = job != null ? job.getNFCSerialNum() : null;
                    nfc_iv.setVisibility(nfcSerialNum != null && !nfcSerialNum.isEmpty() ? View.VISIBLE : View.GONE);

                    // Label cases, with job 42 named "Main St". With alphanumeric off the row
                    // shows "42 - Main St". With it on and an alphanumeric name "A-7" it shows
                    // "A-7 - Main St", or just "Main St" when the alphanumeric name is empty. A
                    // name that is null, empty or the text "null" falls through to the number-only
                    // branch.
                    if (schedules.getJob_Name() != null && !schedules.getJob_Name().isEmpty() && !schedules.getJob_Name().equals("null")) {
                        if (isAlphaNumericEnabled && sqLiteAdapter.getAlphaNumericJobName(schedules.getJob_Number()).isEmpty()) {
                            job_name.setText(schedules.getJob_Name());
                        } else {
                            job_name.setText(isAlphaNumericEnabled ?(sqLiteAdapter.getAlphaNumericJobName(schedules.getJob_Number()) + " - " + schedules.getJob_Name()): (schedules.getJob_Number() + " - " + schedules.getJob_Name()));
                        }

                    } else {
                        // Without a usable name, the row shows the job number (or its alphanumeric
                        // name when that flag is on). A number that is null, empty or "0" shows
                        // the no-customer-job label.
                        job_name.setText(schedules.getJob_Number() != null && !schedules.getJob_Number().equals("0") && !schedules.getJob_Number().equals("") ? (isAlphaNumericEnabled ? sqLiteAdapter.getAlphaNumericJobName(schedules.getJob_Number()) : schedules.getJob_Number()) : noCustomerJob());
                    }


                    TextView task_name = view.findViewById(R.id.task_name);

                    // The task line reads as "number - name" only when the task number is present
                    // and not the text "null". Otherwise the whole line is hidden, and because
                    // rows are never reused, later rows are not affected.
                    if (schedules.getTask_Number() != null && !schedules.getTask_Number().isEmpty() && !schedules.getTask_Number().equals("null")) {
                        task_name.setText(schedules.getTask_Number() + "" +
                                " - " + schedules.getTask_Name());
                    } else {
                        task_name.setVisibility(View.GONE);
                    }

                    TextView start_time_sch = view.findViewById(R.id.sch_start_time);

                    TextView day_of_week = view.findViewById(R.id.day_of_week_sch);
                    TextView date_of_month = view.findViewById(R.id.date_of_month_sch);
                    TextView month_name = view.findViewById(R.id.month_name_sch);

                    TextView info_event = view.findViewById(R.id.sch_info_event);
                    LinearLayout info_Layout = view.findViewById(R.id.event_info_ll);

                    // The event info block shows only for non-empty info text.
                    if (schedules.getEventInfo() != null && !schedules.getEventInfo().equals("")) {

                        info_Layout.setVisibility(View.VISIBLE);
                        info_event.setText(schedules.getEventInfo());
                    } else {
                        info_Layout.setVisibility(View.GONE);
                    }
                    //more_img
                    ImageView more_img = view.findViewById(R.id.more_img);
                    ImageView send_img = view.findViewById(R.id.send_img);
                    ImageView receive_img = view.findViewById(R.id.receive_img);

                    // request_type decides which status icon the row shows, and later which
                    // request panels the sheet shows. It is final because the click listener
                    // captures it.
                    final String request_type = schedules.getRequest_type();

                    Date start_date = null, stop_date = null;

                    // A parse failure is printed and leaves the date null. The format calls that
                    // follow then throw, and the outer catch ends binding for this row.
                    try {

                        start_date = inputformattime.parse(schedules.getStart_Date());
                        stop_date = inputformattime.parse(schedules.getStop_Date());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    start_time_sch.setText(outputformattimeampm.format(start_date) + " - "
                            + outputformattimeampm.format(stop_date));

                    // outputformatdayofmonth holds the day-of-month pattern "dd" and
                    // outputformatmonth holds the month pattern "MMM". Each goes to the field that
                    // matches its pattern.
                    date_of_month.setText(outputformatdayofmonth.format(start_date));
                    month_name.setText(outputformatmonth.format(start_date));
                    day_of_week.setText(outputformatweekday.format(start_date));
                    TextView duration = view.findViewById(R.id.duration);
                    // Shows the span to one decimal place, so a 09:00 to 17:30 shift reads "8.5
                    // Hr(s)".
                    duration.setText(hoursDifference(stop_date, start_date) + " Hr(s)");


                    // swap_sent and offer_sent both show the send icon, swap_received shows the
                    // receive icon, and none shows the more icon. Any other value leaves the
                    // visibility the layout sets.
                    if (request_type.equalsIgnoreCase("swap_sent")) {
                        more_img.setVisibility(View.GONE);
                        send_img.setVisibility(View.VISIBLE);
                        receive_img.setVisibility(View.GONE);
                    } else if (request_type.equalsIgnoreCase("swap_received")) {
                        more_img.setVisibility(View.GONE);
                        send_img.setVisibility(View.GONE);
                        receive_img.setVisibility(View.VISIBLE);
                    } else if (request_type.equalsIgnoreCase("none")) {
                        more_img.setVisibility(View.VISIBLE);
                        send_img.setVisibility(View.GONE);
                        receive_img.setVisibility(View.GONE);
                    } else if (request_type.equalsIgnoreCase("offer_sent")) {
                        more_img.setVisibility(View.GONE);
                        send_img.setVisibility(View.VISIBLE);
                        receive_img.setVisibility(View.GONE);
                    }

                    // A shift whose stop time is earlier than the time of binding gets a grey
                    // background and, because the else has no braces, no click listener at all.
                    // Only the listener registration belongs to the else.
                    if(getStopDate.getTime()<date_btn_pastfuture.getTime()){
                        LinearLayout sch_bg = view.findViewById(R.id.schedule_bg);
                        sch_bg.setBackgroundColor(Color.parseColor("#C0C0C0"));
                    }else
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // The sheet is built fresh on each tap and shown before its
                                    // views are configured. Exceptions during setup are caught
                                    // below, and that catch dismisses the sheet.
                                    View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.fragment_bottom_sheet_dialog, null);
                                    // Bottomsheet dialog setup
                                    bottomSheetDialog = new BottomSheetDialog(context);
                                    bottomSheetDialog.setContentView(bottomSheetView);
                                    bottomSheetDialog.show();

                                    LinearLayout job_info_ll = bottomSheetView.findViewById(R.id.jobinfo);
                                    LinearLayout direction_ll = bottomSheetView.findViewById(R.id.direction_ll);
                                    LinearLayout job_info_action_ll = bottomSheetView.findViewById(R.id.job_info_action_mobile);

                                    final LinearLayout job_punchin_select_ll = bottomSheetView.findViewById(R.id.select_job_ll);

                                    LinearLayout projectplus_ll = bottomSheetView.findViewById(R.id.projectplus_ll);

                                    final Button punchin_select = bottomSheetView.findViewById(R.id.select_cj_punchin);
                                    final TextView job_info_mob = bottomSheetView.findViewById(R.id.myshift_jobinfo);

                                    //swap ll

                                    LinearLayout sap_ll = bottomSheetView.findViewById(R.id.swap_ll);
                                    LinearLayout swap_offer_ll = bottomSheetView.findViewById(R.id.swap_offer_ll);


                                    final TextView request_send_tv = bottomSheetView.findViewById(R.id.requests_available_tv);
                                    final LinearLayout swap_cancel_ll = bottomSheetView.findViewById(R.id.swap_cancel_ll);
                                    final LinearLayout offer_cancel_ll = bottomSheetView.findViewById(R.id.offer_cancel_ll);


                                    final TextView request_receive_tv = bottomSheetView.findViewById(R.id.receive_requests_available_tv);


                                    final LinearLayout send_request_ll = bottomSheetView.findViewById(R.id.send_requests_ll);
                                    final LinearLayout receive_request_ll = bottomSheetView.findViewById(R.id.receive_requests_ll);

                                    // Swap and offer are offered only when the job exists locally
                                    // and its shift setting is exactly "On". The checks below can
                                    // hide them again.
                                    if (job != null && "On".equals(job.getJobShiftSetting())) {

                                        sap_ll.setVisibility(View.VISIBLE);
                                        swap_offer_ll.setVisibility(View.VISIBLE);
                                    } else {
                                        sap_ll.setVisibility(View.GONE);
                                        swap_offer_ll.setVisibility(View.GONE);

                                    }

                                    Date currentDate = CommonMethod
                                            .convertStringToDate(CommonMethod
                                                    .getCurrentTimeStamp());



                                    // Hides swap and offer when the shift starts today and its
                                    // start is at or before the time of the tap. The day itself is
                                    // compared with the time of binding. For example, a 09:00
                                    // shift tapped at 10:15 the same day loses both options, while
                                    // one at 18:00 keeps them.
                                    if (outputformatdate.format(schedule_startDate)
                                            .equalsIgnoreCase(
                                                    outputformatdate
                                                            .format(date_btn_pastfuture))
                                            && schedule_startDate.getTime() <= currentDate
                                            .getTime()) {
                                        sap_ll.setVisibility(View.GONE);
                                        swap_offer_ll.setVisibility(View.GONE);

                                    }

                                    // An existing request overrides the panels. A sent swap shows
                                    // its status and a cancel entry and hides offer. A sent offer
                                    // shows its cancel entry and hides both swap and offer. A
                                    // received swap shows the receive panel.
                                    if (request_type.equalsIgnoreCase("swap_sent")) {
                                        send_request_ll.setVisibility(View.VISIBLE);
                                        receive_request_ll.setVisibility(View.GONE);
                                        request_send_tv
                                                .setText(R.string.swap_sent);
                                        swap_cancel_ll
                                                .setVisibility(View.VISIBLE);
                                        swap_offer_ll.setVisibility(View.GONE);
                                    } else if (request_type.equalsIgnoreCase("swap_received")) {
                                        send_request_ll.setVisibility(View.GONE);
                                        receive_request_ll.setVisibility(View.VISIBLE);

                                        request_receive_tv
                                                .setText(R.string.swap_receive);

                                    } else if (request_type.equalsIgnoreCase("none")) {
                                        send_request_ll.setVisibility(View.GONE);
                                        receive_request_ll.setVisibility(View.GONE);

                                    } else if (request_type.equalsIgnoreCase("offer_sent")) {
                                        request_send_tv.setText(R.string.offer_sent);
                                        send_request_ll.setVisibility(View.VISIBLE);
                                        receive_request_ll.setVisibility(View.GONE);
                                        offer_cancel_ll
                                                .setVisibility(View.VISIBLE);
                                        swap_offer_ll.setVisibility(View.GONE);
                                        sap_ll.setVisibility(View.GONE);
                                    }

                                    job_info_mob.setText(jobTitle + " " + context.getString(R.string.Info_));


                                    // The four flags are stored in instance fields, not locals.
                                    // The punch button's label is chosen from them here, and its
                                    // click listener reads the same fields later, so they reflect
                                    // the sheet opened most recently.
                                    SharedPreferences appPreference = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
                                    boolean status_customer_joblist = appPreference.getBoolean("keySettingCustomerList", true);
                                    isNotesMandatory = appPreference.getBoolean("key_setting_notes_mandatory", false);
                                    statusLoneWorker = appPreference.getBoolean("key_lone_setting", false);
                                    status_schedule_prevent = appPreference.getBoolean("key_setting_schedule_prevent", false);
                                    status_nfc_mandatory = appPreference.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);

                                    // An empty job number is looked up as "0". The same mapping
                                    // appears in the job-info listener.
                                    final String select_job_number = schedules.getJob_Number().isEmpty() ? "0" : schedules.getJob_Number();
                                    final Job selectJob = sqLiteAdapter.getJobDetails(select_job_number);

                                    // Show button...
                                    punchin_select.setVisibility(View.VISIBLE);

                                    // When NFC punching is mandatory and the job has an NFC
                                    // serial, the punch button is hidden. Otherwise it reads
                                    // "punch in or switch" only when none of the four flags is
                                    // set, and "Select <job title>" in every other case.
                                    if (status_nfc_mandatory && selectJob != null && (selectJob.getNFCSerialNum() != null && !selectJob.getNFCSerialNum().equalsIgnoreCase(""))) {
                                        //  no display
                                        punchin_select.setVisibility(View.GONE);
                                    } else {
                                        punchin_select.setText(!isNotesMandatory && !statusLoneWorker && !status_schedule_prevent && !status_nfc_mandatory ? context.getString(R.string.punchin_or_switch_to) : (context.getString(R.string.select_) + " " + jobTitle));
                                    }

                                    // The customer-list preference defaults to true, so the job
                                    // selection block shows unless that setting is stored as
                                    // false.
                                    if (!status_customer_joblist) {
                                        job_punchin_select_ll.setVisibility(View.GONE);
                                    } else {
                                        job_punchin_select_ll.setVisibility(View.VISIBLE);
                                    }

                                    // The call action is hidden only for a known job with an empty
                                    // phone number. For an unknown job it stays visible, and
                                    // tapping it shows a sync prompt.
                                    if (selectJob != null && selectJob.getJobPhone().length() == 0) {    // if phone number is not available

                                        job_info_action_ll.setVisibility(LinearLayout.GONE);
                                    }

                                    // Directions are offered only when both coordinates are
                                    // present and parse to non-zero values. A stored latitude of
                                    // "0" hides the option.
                                    if (selectJob != null && selectJob.getJobLatitude() != null && selectJob.getJobLongitude() != null) {
                                        double longitude = CommonMethod.getdoubleValue(selectJob.getJobLongitude());
                                        double latitude = CommonMethod.getdoubleValue(selectJob.getJobLatitude());
                                        if (longitude != 0.0 && latitude != 0.0) {
                                            direction_ll.setVisibility(LinearLayout.VISIBLE);
                                        } else {
                                            direction_ll.setVisibility(LinearLayout.GONE);
                                        }

                                    } else {
                                        direction_ll.setVisibility(LinearLayout.GONE);
                                    }

                                    projectplus_ll.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent project_intent = new Intent(context, ProjectplusActivity.class);
                                            context.startActivity(project_intent);
                                        }
                                    });


                                    // Opens the request list for the shift's own outgoing request,
                                    // passing "swap_sent" or "offer_sent" as the type. Offline, it
                                    // shows the internet error instead, and the sheet closes
                                    // either way.
                                    send_request_ll
                                            .setOnClickListener(new View.OnClickListener() {


                                                @Override
                                                public void onClick(View v) {

                                                    if (CommonMethod.isOnline(context)) {

                                                        Intent send_re_intent = new Intent(
                                                                context,
                                                                ShiftRequestsGet.class);

                                                        if (request_type
                                                                .equalsIgnoreCase("swap_sent")) {
                                                            send_re_intent
                                                                    .putExtra(
                                                                            "type",
                                                                            "swap_sent");
                                                        } else if (request_type
                                                                .equalsIgnoreCase("offer_sent")) {
                                                            send_re_intent
                                                                    .putExtra(
                                                                            "type",
                                                                            "offer_sent");
                                                        }

                                                        context.startActivity(send_re_intent);
                                                    } else {

                                                        CommonMethod
                                                                .showServiceError(
                                                                        context,
                                                                        context.getString(R.string.error_internet_msg));

                                                    }
                                                    bottomSheetDialog.dismiss();  // Sheet will be Dismiss.
                                                }

                                            });
                                    // Opens the request list filtered to "swap_received" when
                                    // online, otherwise shows the internet error, then closes the
                                    // sheet.
                                    receive_request_ll
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (CommonMethod.isOnline(context)) {

                                                        Intent send_swap_intent = new Intent(
                                                                context,
                                                                ShiftRequestsGet.class);
                                                        send_swap_intent
                                                                .putExtra(
                                                                        "type",
                                                                        "swap_received");

                                                        context.startActivity(send_swap_intent);
                                                    } else {

                                                        CommonMethod
                                                                .showServiceError(
                                                                        context,
                                                                        context.getString(R.string.error_internet_msg));

                                                    }
                                                    bottomSheetDialog.dismiss();
                                                }

                                            });

                                    sap_ll.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The swap screen receives the schedule's times and
                                            // ids, plus the job and task text exactly as the row
                                            // displays them. The employee extra is taken from the
                                            // schedule's employee number.
                                            if (CommonMethod.isOnline(context)) {

                                                // strings passed to swap screen

                                                final String employeeName = schedules
                                                        .getEmp_Number();
                                                final String startTime = schedules.getStart_Date();
                                                final String stopTime = schedules.getStop_Date();
                                                final String jobName = job_name.getText()
                                                        .toString();
                                                final String taskName = task_name.getText().toString();
                                                final String scheduleId = schedules.getSchedule_Id();

                                                Intent go_swap_intent = new Intent(
                                                        context,
                                                        SwapGetSchedules.class);
                                                go_swap_intent.putExtra("jobName",
                                                        jobName);
                                                go_swap_intent.putExtra("taskName",
                                                        taskName);
                                                go_swap_intent.putExtra(
                                                        "employeeName", employeeName);
                                                go_swap_intent.putExtra("startTime",
                                                        startTime);
                                                go_swap_intent.putExtra("stopTime",
                                                        stopTime);
                                                go_swap_intent.putExtra("scheduleId",
                                                        scheduleId);

                                                context.startActivity(go_swap_intent);

                                            } else {

                                                CommonMethod
                                                        .showServiceError(
                                                                context,
                                                                context.getString(R.string.error_internet_msg));
                                            }
                                            bottomSheetDialog.dismiss();
                                        }

                                    });

                                    // On click of offer shift

                                    swap_offer_ll.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // Offering needs a connection. Online, a confirmation
                                            // dialog replaces the sheet. Offline, only the error
                                            // shows and the sheet closes.
                                            if (CommonMethod.isOnline(context)) {
                                                //setting custom dailog instance
                                                final Dialog dialog1 = new Dialog(context);
                                                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog1.setContentView(R.layout.dailog_swap);
                                                dialog1.getWindow().setBackgroundDrawable(
                                                        new ColorDrawable(Color.TRANSPARENT));
                                                // The confirmation is non-cancelable, so it can be
                                                // closed only by its two buttons.
                                                dialog1.setCancelable(false);

                                                Button swap_ok_btn, swap_no_btn;
                                                swap_ok_btn = dialog1.findViewById(R.id.swap_ok_btn);
                                                swap_no_btn = dialog1.findViewById(R.id.swap_no_btn);

                                                TextView swap_dailog_tv = dialog1.findViewById(R.id.swap_dailog_tv);

                                                swap_dailog_tv
                                                        .setText(R.string.offer_this_shift);

                                                dialog1.show();
                                                bottomSheetDialog.dismiss();

                                                swap_no_btn.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.dismiss();
                                                    }
                                                });

                                                swap_ok_btn.setOnClickListener(new View.OnClickListener() {

                                                    @SuppressWarnings("deprecation")
                                                    @Override
                                                    public void onClick(View v) {

                                                        String scheduleId = schedules.getSchedule_Id();

                                                        // Confirming starts ShiftOfferAsync for this
                                                        // schedule's id and closes the dialog at once,
                                                        // without waiting for the request to finish.
                                                        new ShiftOfferAsync(context,
                                                                scheduleId).execute("");

                                                        dialog1.dismiss();

                                                    }
                                                });
                                            } else {
                                                CommonMethod
                                                        .showServiceError(
                                                                context,
                                                                context.getString(R.string.error_internet_msg));
                                                bottomSheetDialog.dismiss();
                                            }

                                        }

                                    });

                                    swap_cancel_ll
                                            .setOnClickListener(new View.OnClickListener() {


                                                @Override
                                                public void onClick(View v) {

                                                    // Cancelling a sent swap opens the same request list
                                                    // as the send panel, with the "swap_sent" type.
                                                    if (CommonMethod.isOnline(context)) {

                                                        Intent send_swap_can_intent = new Intent(
                                                                context,
                                                                ShiftRequestsGet.class);
                                                        send_swap_can_intent
                                                                .putExtra(
                                                                        "type",
                                                                        "swap_sent");

                                                        context.startActivity(send_swap_can_intent);
                                                    } else {

                                                        CommonMethod
                                                                .showServiceError(
                                                                        context,
                                                                        context.getString(R.string.error_internet_msg));

                                                    }
                                                    bottomSheetDialog.dismiss();
                                                }

                                            });
                                    offer_cancel_ll
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    // Cancelling a sent offer opens the request list
                                                    // with the "offer_sent" type.
                                                    if (CommonMethod.isOnline(context)) {

                                                        Intent send_off_can_intent = new Intent(
                                                                context,
                                                                ShiftRequestsGet.class);
                                                        send_off_can_intent
                                                                .putExtra(
                                                                        "type",
                                                                        "offer_sent");
                                                        context.startActivity(send_off_can_intent);
                                                    } else {

                                                        CommonMethod
                                                                .showServiceError(
                                                                        context,
                                                                        context.getString(R.string.error_internet_msg));

                                                    }
                                                    bottomSheetDialog.dismiss();
                                                }

                                            });

                                    job_info_action_ll
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    // A job missing from the local database shows a sync
                                                    // prompt instead of dialling.
                                                    if (selectJob == null) {
                                                        Toast.makeText(
                                                                context,
                                                                context.getString(
                                                                        R.string.job_not_available_plz_sync, jobTitle),
                                                                Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Intent i = new Intent(Intent.ACTION_DIAL);
                                                        // The phone number is trimmed and URI-encoded so
                                                        // that characters such as spaces or '#' do not break
                                                        // the tel: URI. The dialer only pre-fills the
                                                        // number.
                                                        i.setData(Uri.parse("tel:"
                                                                + Uri.encode(selectJob
                                                                .getJobPhone()
                                                                .trim())));
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.startActivity(i);

                                                    }
                                                    bottomSheetDialog.cancel();
                                                }
                                            });

                                    direction_ll
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // recent is read before the tracker starts. When no
                                                    // location is known yet, this tap only starts
                                                    // LocationTrackerAll and closes the sheet without
                                                    // opening the map.
                                                    Location recent = Constants.recentLocation;

                                                    //Constants.recentLocation is null then LocationTrackerAll() will get location
                                                    if (recent == null) {
                                                        new LocationTrackerAll(context);
                                                    }

                                                    String select_job_number = schedules.getJob_Number();
                                                    Job job = sqLiteAdapter.getJobDetails(select_job_number);

                                                    // The map URI uses the device location as the start
                                                    // and the job's stored coordinate strings as the
                                                    // destination. A missing map handler is caught so
                                                    // the tap cannot crash the activity.
                                                    if (recent != null && job != null) {

                                                        double slat = CommonMethod.getdoubleValue(job.getJobLatitude());
                                                        double slong = CommonMethod.getdoubleValue(job.getJobLongitude());

                                                        double sourcelat = recent.getLatitude();
                                                        double sourcelog = recent.getLongitude();

                                                        try {
                                                            Intent i = new Intent(
                                                                    Intent.ACTION_VIEW,
                                                                    Uri.parse("http://maps.google.com/maps?saddr="
                                                                            + sourcelat
                                                                            + ","
                                                                            + sourcelog
                                                                            + "&daddr="
                                                                            + job.getJobLatitude()
                                                                            + ","
                                                                            + job.getJobLongitude()));
                                                            context.startActivity(i);
                                                        } catch (ActivityNotFoundException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }


                                                    bottomSheetDialog.cancel(); //Sheet will be Dismiss.

                                                }
                                            });
                                    job_info_ll
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    String select_job_number = schedules.getJob_Number().isEmpty() ? "0" : schedules.getJob_Number();
                                                    Job job = sqLiteAdapter.getJobDetails(select_job_number);

                                                    // The job info event is posted only when the job
                                                    // exists, for whichever EventBus subscriber shows
                                                    // job details. Otherwise a toast names the missing
                                                    // job.
                                                    InfoEvent infoEvent = new InfoEvent(job, true);
                                                    if (job != null) {
                                                        EventBus.getDefault()
                                                                .post(infoEvent);

                                                    } else {

                                                        CommonMethod
                                                                .setToast(context, context.getString(R.string.job_not_exist, jobTitle));

                                                    }
                                                    bottomSheetDialog.cancel(); // Sheet will be Dismiss.

                                                }
                                            });

                                    punchin_select
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // The NFC preference is read again at tap time, so
                                                    // it can differ from the status_nfc_mandatory value
                                                    // that chose the button label.
                                                    Job job = sqLiteAdapter.getJobDetails(schedules.getJob_Number());

                                                    SharedPreferences appPreferencePnh = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
                                                    boolean nfc_punch_mandatory = appPreferencePnh.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);

                                                    // With NFC mandatory and a known job lacking NFC
                                                    // data, the user gets an explanation. This early
                                                    // return leaves the sheet open.
                                                    if (nfc_punch_mandatory && (job != null && (job.getNFCSerialNum() == null || job.getNFCSerialNum().equalsIgnoreCase("")))) {

                                                        CommonMethod.simpleDailog(context, context.getString(R.string.your_scheduled_job_doesnot_have_nfc_data));
                                                        return;
                                                    }

                                                    // With NFC mandatory in any other case, including an
                                                    // unknown job, the adapter's simpleDailog sends the
                                                    // user to the home page's NFC punch, and its OK
                                                    // button closes the sheet.
                                                    if (nfc_punch_mandatory) {

                                                        simpleDailog(context, context.getString(R.string.you_cannot_select_this_job_from_here));
                                                        return;
                                                    }

                                                    // The direct punch path runs only when notes,
                                                    // lone-worker mode and schedule prevention are all
                                                    // off. With any of them on, the schedule is only
                                                    // handed to the home page through setValuesOnHome.
                                                    if ((!isNotesMandatory && !statusLoneWorker && !status_schedule_prevent)) {

                                                        SQLiteAdapter punchAdapter = SQLiteAdapter.getInstance(context);
                                                        LogEventData lastevent = punchAdapter.getLastEvent();

                                                        // Block-punch pre-checks apply only when the user is
                                                        // logged out or has no punch yet. An already
                                                        // punched-in user goes straight to punchinOrSwitch,
                                                        // which offers a switch.
                                                        if (lastevent.getPunched_status().equalsIgnoreCase("LOG OUT")
                                                                || lastevent.getPunched_status().equals("")) {

                                                            Job jobToPunch = punchAdapter.getJobDetails(schedules.getJob_Number());

                                                            if (appPreferencePnh.getBoolean("key_setting_block_punch", false)) {
                                                                if (jobToPunch != null) {
                                                                    // The checks run in order: location permission with
                                                                    // location services, then high accuracy, then the
                                                                    // battery check. Only when checkBatterySaverMode
                                                                    // returns true does the job's distance string
                                                                    // decide. The punch goes ahead only for the at-site
                                                                    // or no-geofence constants.
                                                                    if (Constants.API_LEVEL >= 28 && com.selnenor.data.CommonMethod.checkLocationPermission(context) && !com.selnenor.data.CommonMethod.checkHighAccuracy(context)) {
                                                                        Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
                                                                    } else if (!com.selnenor.data.CommonMethod.checkLocationPermission(context)) {
                                                                        Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();
                                                                    } else if (Constants.API_LEVEL >= 28 && !com.selnenor.data.CommonMethod.checkHighAccuracy(context)) {
                                                                        Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
                                                                    } else if (!com.selnenor.data.CommonMethod.checkHighAccuracy(context)) {
                                                                        Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
                                                                    } else if (com.selnenor.data.CommonMethod.checkBatterySaverMode(context)) {
                                                                        if (!jobToPunch.getDistanceString().equals(Constants.AT_SITE_STRING) && !jobToPunch.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
                                                                            Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                                                                        } else {
                                                                            punchinOrSwitch(schedules, position, v);
                                                                        }
                                                                    } else {
                                                                        com.selnenor.data.CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
                                                                    }
                                                                } else {
                                                                    punchinOrSwitch(schedules, position, v);
                                                                }
                                                            } else {
                                                                punchinOrSwitch(schedules, position, v);

                                                            }

                                                        } else {

                                                            punchinOrSwitch(schedules, position, v);
                                                        }


                                                    } else {

                                                        // no display job on customer tab

                                                        setValuesOnHome(schedules, position);
                                                    }

                                                    // The sheet closes after every path through this
                                                    // listener except the two NFC early returns.
                                                    bottomSheetDialog.cancel(); //Sheet will be Dismiss.
                                                }
                                            });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (bottomSheetDialog != null) {
                                        bottomSheetDialog.dismiss();
                                    }
                                }
                            }
                        });




                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case REMINDERS:
                // Reminder rows show only the name and start time. A reminder whose start time has
                // passed gets the same grey background as a past shift.
                Reminders reminders = (Reminders) getItem(position);


                Date rem_date = CommonMethod.convertStringToDate(reminders.getStart_date());
                Date current_date_time = CommonMethod.convertStringToDate(CommonMethod
                        .getCurrentTimeStamp());
                // reminder  is passed time then change the background color.
                if(rem_date.getTime()<current_date_time.getTime()){

                    RelativeLayout rem_bg = view.findViewById(R.id.rem_bg);
                    rem_bg.setBackgroundColor(Color.parseColor("#C0C0C0"));
                }


                TextView rem_name = view.findViewById(R.id.reminder_name);
                // The leading space and the localized "reminder" word are placed before the
                // reminder's name.
                rem_name.setText(" " + context.getString(R.string.reminder) + " " + reminders.getRemainder_name());
                DateFormat inputformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                TextView start_time = view.findViewById(R.id.reminder_start_time);
                SimpleDateFormat outputformat = new SimpleDateFormat(
                        "hh:mm a");
                Date rem_start_date = null;
                try {
                    // A parse failure is only printed. rem_start_date then stays null, and this
                    // branch has no surrounding catch for the format call that follows.
                    rem_start_date = inputformat.parse(reminders.getStart_date());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                start_time.setText(outputformat.format(rem_start_date));


                break;
        }
        return view;
    }

    /**
     * Fills the home page with this schedule instead of punching. It acts only when the last event
     * is a log out or there is no event yet. Otherwise it tells the user to punch out or switch
     * from home.
     */
    private void setValuesOnHome(ScheduleJob schedule, int position) {
        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData logEventData = sqLiteAdapter.getLastEvent();

        if (logEventData.getPunched_status().equalsIgnoreCase("LOG OUT")
                || logEventData.getPunched_status().equals("")) {

            Job job = sqLiteAdapter.getJobDetails(schedule.getJob_Number());
            SharedPreferences sharedPreferencesBp = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
            boolean status_Block_Punch = sharedPreferencesBp.getBoolean("key_setting_block_punch", false);


            // The block-punch checks run only when the setting is on and the job is known locally.
            // An unknown job skips them and goes straight to schedulePunchIn.
            if (status_Block_Punch && job != null) {
                if (Constants.API_LEVEL >= 28 && CommonMethod.checkLocationPermission(context) && !CommonMethod.checkHighAccuracy(context)) {
                    Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
                } else if (!CommonMethod.checkLocationPermission(context)) {
                    Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();
                } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                    Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
                } else if (CommonMethod.checkBatterySaverMode(context)) {
                    if (!job.getDistanceString().equals(Constants.AT_SITE_STRING) && !job.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
                        Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                    } else {
                        schedulePunchIn(schedule, position);
                    }
                } else {
                    CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
                }
            } else {
                schedulePunchIn(schedule, position);
            }


        } else {

            Toast.makeText(context, context.getString(R.string.already_punchedin_punchout_or_switch_from_home), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Notifies the list listener, then pre-fills the home fragment with the schedule's job and
     * task and an empty checklist response. It then shows the first page so the user can finish
     * the punch there.
     */
    private void schedulePunchIn(ScheduleJob schedules, int position) {
        HomeFragment homeFragment = ((Navigation_drawer) context).homeFragment;
        mListener.onListFragmentInteraction(schedules);

        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);

        String select_job_number = schedules.getJob_Number().equals("0") ? "0" : schedules
                .getJob_Number();

        homeFragment.setvalues(
                schedules.getJob_Number(), schedules.getJob_Name(),
                schedules.getTask_Number(), schedules.getTask_Name(), "");

        Navigation_drawer.viewPager.setCurrentItem(0);
    }

    /**
     * Runs the device checks again, then either punches in or switches job, going through the
     * COVID checklist first when that setting is on. The punch prompt preference matters only on
     * API 29, where overlay permission is required before anything is done.
     */
    private void punchinOrSwitch(ScheduleJob schedules, int position, View v) {
        boolean isShowPopup = appPreferences.getBoolean("punchPrompt", false);
        if (!com.selnenor.data.CommonMethod.checkLocationPermission(context)) {
            Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();
        } else if (Constants.API_LEVEL >= 28 && !com.selnenor.data.CommonMethod.checkHighAccuracy(context)) {
            Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
        } else if (!com.selnenor.data.CommonMethod.checkHighAccuracy(context)) {
            Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
        } else if (!com.selnenor.data.CommonMethod.checkBatterySaverMode(context)) {
            com.selnenor.data.CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
        } else if (((Build.VERSION.SDK_INT >= 29) && (Build.VERSION.SDK_INT < 30)) && isShowPopup && !Settings.canDrawOverlays(context)) {
            com.selnenor.data.CommonMethod.getToast(context, context.getString(R.string.please_enable_drag_permission));
            com.selnenor.data.CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
        } else {
            // The listener is told about the schedule before the block-punch site check. A
            // rejected site check therefore still leaves the listener notified.
            mListener.onListFragmentInteraction(schedules);

            SQLiteAdapter adapter = SQLiteAdapter.getInstance(context);
            LogEventData lastevent = adapter.getLastEvent();
            SharedPreferences sharedPreferencesBp = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
            boolean status_Block_Punch = sharedPreferencesBp.getBoolean("key_setting_block_punch", false);
            is_covid_screening = sharedPreferencesBp.getBoolean("key_setting_covid_screening", false);
            if (status_Block_Punch) {
                if (status_Block_Punch) {
                    Location recentLocation = Constants.recentLocation;
                    final String select_job_number = schedules.getJob_Number();
                    Job job = adapter.getJobDetails(select_job_number);
                    CommonMethod.printLog(context, "dfddfdfdfd" + job + "     " + select_job_number);

                    // When no location is cached, creating LocationTrackerAll and then reading
                    // Constants.recentLocation again picks up a location only if the tracker sets
                    // it while being constructed. isAtSiteJob decides with whatever value results.
                    if (recentLocation == null) {
                        LocationTrackerAll locationTrackerAll = new LocationTrackerAll(context);
                        recentLocation = Constants.recentLocation;
                    }

                    boolean siteFound = CommonMethod.isAtSiteJob(context, job, recentLocation);
                    if (!siteFound) {
                        Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Any last status other than "LOG IN", including an empty one, means a new punch-in.
            // "LOG IN" means the user is on the clock, so a job switch is made instead.
            if (!lastevent.getPunched_status().equalsIgnoreCase("LOG IN"))
            {

                if (is_covid_screening) {
                    displayCovidChecklist(schedules, v);
                } else {
                    // "Log%20in" is already URL-encoded. The context must implement both
                    // LastLogCompleteListener and LocationResult, because the casts here throw
                    // otherwise.
                    new PunchInTask(context, "Log%20in", schedules.getJob_Number(),
                            schedules.getTask_Number(), "", "",
                            ((LastLogCompleteListener) context),
                            (LocationResult) context, true, "", "",
                            "", false, "Schedule Punch","", "", "", "", "").execute();
                }

                Navigation_drawer.viewPager.setCurrentItem(0);
            } else {

                if (is_covid_screening) {
                    displayCovidChecklist(schedules, v);
                } else {
                    switchJob(schedules, "");
                }

            }

        }
    }

    /**
     * Shows the screening checklist. The submit button stays disabled until covidChecklistListner
     * sees every item checked, and a reminder alarm is armed while the dialog is open. Cancelling
     * clears the alarm and cancels the screening for the job. Submitting punches in or switches
     * with the checked ids.
     */
    private void displayCovidChecklist(ScheduleJob schedules, View v) {
        LayoutInflater inflater;
        View dialogView;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

        ViewGroup viewGroup = v.findViewById(android.R.id.content);
        inflater = LayoutInflater.from(v.getContext());
        dialogView = inflater.inflate(R.layout.customview, viewGroup, false);

        TextView ok_btn = dialogView.findViewById(R.id.ok_btn);

        builder.setView(dialogView);

        final Button cancel_btn = dialogView.findViewById(R.id.checklist_cancel_btn);
        covidPunchin_btn = dialogView.findViewById(R.id.checklist_submit_btn);
        ListView lv_checklist = dialogView.findViewById(R.id.lv_checklist);

        // The button starts disabled, and covidChecklistListner is the only place that enables it,
        // on callbacks from the CovidChecklistAdapter built here with this adapter as its
        // listener.
        covidPunchin_btn.setEnabled(false);
        covidPunchin_btn.setText(context.getString(R.string.punchin_or_switch));

        final ArrayList<CovidChecklist> covidChecklist_array = SQLiteAdapter.getInstance(context).getCovidChecklistAlldata();
        covidChecklistAdapter = new CovidChecklistAdapter(context, covidChecklist_array, MySchJobsRecyclerViewAdapter.this);
        lv_checklist.setAdapter(covidChecklistAdapter);

        covidChecklistDailog = builder.create();
        covidChecklistDailog.show();

        CommonMethod.createAlarmForCovidNotification(context);



        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog, clears the alarm and starts
                // CancelCovidScreeningAsync for the job. It then shows the failure message and
                // posts the screening notification under COVID_NOTIIFCATION_ID.
                covidChecklistDailog.dismiss();
                CommonMethod.cancelAlarmForCovidNotification(context);
                CancelCovidScreeningAsync cancelCovidScreeningAsync = new CancelCovidScreeningAsync(context, schedules.getJob_Number());
                cancelCovidScreeningAsync.execute();
                CommonMethod.simpleDailog(context, context.getString(R.string.covid_error_msg));
                CommonMethod.covidNotification(context, context.getString(R.string.covid_notification), Constants.COVID_NOTIIFCATION_ID);
            }
        });

        covidPunchin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<CovidChecklist> selectedItems = covidChecklistAdapter.getSelectedItems();

                // Submission counts only when the number of checked items equals the full
                // checklist size, the same test covidChecklistListner uses. For example, 5 of 6
                // checked shows the failure message and the notification instead.
                if (selectedItems != null && selectedItems.size() == covidChecklist_array.size()) {
                    covidChecklistDailog.dismiss();

                    ArrayList<Integer> selectedIdsList = new ArrayList<>();
                    for (CovidChecklist covidChecklist: selectedItems) {
                        selectedIdsList.add(Integer.valueOf(covidChecklist.getChecklist_id()));
                    }

                     // The checked ids are joined into one string by convertArraylistToString and
                     // passed on as the checklist response, either to the home fragment and switch
                     // event or to the punch-in task.
                     String covidCheckliststeResponse =  CommonMethod.convertArraylistToString( selectedIdsList);
                    CommonMethod.cancelAlarmForCovidNotification(context);
                    // The punch state is read again at submit time. A user already logged in gets
                    // the home page filled and a job switch with the response. Anyone else gets a
                    // new punch-in that carries it.
                    if(SQLiteAdapter
                            .getInstance(context).getLastEvent().getPunched_status().equalsIgnoreCase("LOG IN"))
                    {
                        HomeFragment homeFragment = ((Navigation_drawer) context).homeFragment;

                        homeFragment.setvalues(
                                schedules.getJob_Number().equals("0") ? schedules.getJob_Number() : schedules
                                        .getJob_Number(), schedules.getJob_Name(),
                                schedules.getTask_Number(), schedules.getTask_Name(), covidCheckliststeResponse);

                        Navigation_drawer.viewPager.setCurrentItem(0);

                        switchJob(schedules, covidCheckliststeResponse);

                    }
                    else
                    {
                        new PunchInTask(context, "Log%20in", schedules.getJob_Number(),
                                schedules.getTask_Number(), "", "",
                                ((LastLogCompleteListener) context),
                                (LocationResult) context, true, "", "", "",
                                false, "Schedule Punch", covidCheckliststeResponse
                                , "", "", "", "").execute();
                    }
                    // Clears any earlier screening notification after a successful submit, since
                    // it is no longer needed.
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if(notificationManager !=null)
                        notificationManager.cancel(Constants.COVID_NOTIIFCATION_ID);

                } else {
                    CommonMethod.simpleDailog(context, context.getString(R.string.covid_error_msg));
                    CommonMethod.covidNotification(context, context.getString(R.string.covid_notification), Constants.COVID_NOTIIFCATION_ID);
                }

            }
        });
    }

    /**
     * Set when a sheet opens, from the notes-mandatory, lone-worker, schedule-prevent and
     * NFC-mandatory preferences. The punch button's label and click logic both read them.
     */
    private boolean isNotesMandatory, statusLoneWorker, status_schedule_prevent, status_nfc_mandatory;

    /**
     * Switches the running job to this schedule by posting a ScheduleSwitch event with the old and
     * new job and task numbers and the checklist response. When the new job number matches the
     * current one, ignoring case, the user must first confirm that the clock will restart.
     */
    private void switchJob(final ScheduleJob schedules, String response) {


        SQLiteAdapter adapter = SQLiteAdapter.getInstance(context);

        LogEventData lastevent = adapter.getLastEvent();

        if (lastevent.getJob_number().equalsIgnoreCase(schedules.getJob_Number())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(
                    context.getString(R.string.switching_to_same_customer_clock_will_restart,jobTitle))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {

                                    // The last event is read again when the user confirms, so the
                                    // switch starts from the punch state at that moment, not the
                                    // one seen when the dialog opened.
                                    LogEventData event = SQLiteAdapter.getInstance(context).getLastEvent();

                                    HomeFragment homeFragment = ((Navigation_drawer) context).homeFragment;
                                    mListener.onListFragmentInteraction(schedules);

                                    EventBus.getDefault().post(
                                            new ScheduleSwitch(event.getJob_number(),
                                                    schedules.getJob_Number(), event
                                                    .getTask_number(), schedules
                                                    .getTask_Number(), "", "",
                                                    "", "", true, response, "", "", ""));

                                    // The dialog is dismissed through the alert field, which holds
                                    // the dialog created most recently by this method.
                                    alert.dismiss();
                                }
                            });
            builder.setNegativeButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            final int id) {
                            alert.dismiss();
                        }
                    });
            alert = builder.create();
            alert.show();

        } else {
            CommonMethod.printLog(context, "ssssVine" + lastevent.getJob_number() + "  " + schedules.getJob_Number());
            mListener.onListFragmentInteraction(schedules);

            // For a different job, the switch event is posted at once after the listener is
            // notified, with no confirmation.
            EventBus.getDefault().post(
                    new ScheduleSwitch(lastevent.getJob_number(), schedules
                            .getJob_Number(), lastevent.getTask_number(), schedules
                            .getTask_Number(), "", "", "", "", true, response, "", "", ""));
        }
    }

    /**
     * Called back by the checklist adapter. The full checklist is loaded again from the database
     * each time, and the submit button is enabled, with the header grey text color, only when
     * every item is selected. The null checks keep it from acting before displayCovidChecklist has
     * created the adapter and the button.
     */
    @Override
    public void covidChecklistListner() {

        SQLiteAdapter adapter = SQLiteAdapter.getInstance(context);
        final ArrayList<CovidChecklist> covidChecklist_array = adapter.getCovidChecklistAlldata();

        if(covidChecklistAdapter != null && covidPunchin_btn !=null) {
            ArrayList<CovidChecklist> selectedItems = covidChecklistAdapter.getSelectedItems();

            if (selectedItems != null && selectedItems.size() == covidChecklist_array.size()) {
                covidPunchin_btn.setEnabled(true);
                covidPunchin_btn.setTextColor(ContextCompat.getColor(context, R.color.grey_header));
            } else {
                covidPunchin_btn.setEnabled(false);
                covidPunchin_btn.setTextColor(ContextCompat.getColor(context, R.color.grey));
            }
        }
    }
}
