/*
 * Lists open scheduled shifts sorted by start time, building one row per shift with customer job,
 * task, time range, weekday, day, month, duration and optional event info. Shifts whose end time
 * has passed are greyed out and get no click handler. Tapping any other shift opens a bottom sheet
 * with three actions: assign the shift in the background, punch in to it, or post its job details
 * on the EventBus. Job and task titles are read from the "appPreference" preferences once, in the
 * constructor, and fill the placeholder texts. Punching in requires context to be a
 * Navigation_drawer whose homeFragment is set.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Job;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.InfoEvent;
import com.selnenor.home.HomeFragment;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.setting.AvailableShifts;
import com.selnenor.setting.ScheduleAssignUnassignAsync;
import com.selnenor.setting.SmartApiAsync;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class AvailableSchJobsRecyclerViewAdapter extends BaseAdapter {

    /**
     * Kept as passed in, but rows are drawn from openSchedule, a copy made in the constructor, so
     * later changes to this list are not shown.
     */
    public ArrayList<OpenScheduleJob> mValues;
    private final AvailableShifts.OnListFragmentInteractionListener mListener;
    public Context context;
    String month, day, week;
    boolean gotResponse = false;


    private  String jobTitle, taskTitle;
    private BottomSheetDialog bottomSheetDialog;
    SharedPreferences.Editor editor;
    SharedPreferences appPreferences;

    /**
     * The only type getItemViewType returns, so every row is enabled and built as a shift row.
     */
    private static final int OPENSCHEDULE = 0;

    /**
     * Sorted copy of mValues, typed as Object; the helpers below cast each entry back to
     * OpenScheduleJob.
     */
    private ArrayList<Object> openSchedule;

    private boolean statusLoneWorker, isNotesMandatory;

    public AvailableSchJobsRecyclerViewAdapter(Context context,  ArrayList<OpenScheduleJob> items, AvailableShifts.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        this.context = context;
        openSchedule = new ArrayList<>();

        for(int i=0; i<mValues.size();i++)
        {
            openSchedule.add(mValues.get(i));
        }

        // Orders by start time ascending, comparing the milliseconds from
        // CommonMethod.stringTimetoMilliSeconds, so a 07:00 shift sorts before a 09:00 shift on
        // the same day. Collections.sort is stable, so shifts with equal start times keep their
        // input order.
        Collections.sort(openSchedule, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                String str1 = null,str2 = null;

                if (o1 instanceof OpenScheduleJob) {
                    OpenScheduleJob obj = ((OpenScheduleJob) o1);
                    str1 = obj.getStart_Date();
                }
                if (o2 instanceof OpenScheduleJob) {
                    OpenScheduleJob obj = ((OpenScheduleJob) o2);
                    str2 = obj.getStart_Date();
                }
                if (CommonMethod.stringTimetoMilliSeconds(str1) > CommonMethod.stringTimetoMilliSeconds(str2))
                    return 1;
                else if (CommonMethod.stringTimetoMilliSeconds(str1) < CommonMethod.stringTimetoMilliSeconds(str2))
                    return -1;
                else
                    return 0;
            }
        });


        // The editor is kept in a field so the punch-in handler can later blank
        // last_openshift_time.
        appPreferences = this.context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        jobTitle = appPreferences.getString("key_setting_job_title", "No Customer job");
        taskTitle = appPreferences.getString("key_setting_task_title", "Task ");

        // Only the first character is upper-cased, so a stored "shift" becomes "Shift"; the empty
        // check stops substring from failing on an empty title.
        if(jobTitle != null && !jobTitle.isEmpty()){
            jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
        }
        if(taskTitle != null && !taskTitle.isEmpty()){
            taskTitle = taskTitle.substring(0, 1).toUpperCase() + taskTitle.substring(1);
        }
    }

    /**
     * True for the first row and whenever a row's date part differs from the previous row's;
     * because the list is sorted by start time, this marks the first shift of each day.
     */
    private boolean checkDisplayDate(int position) {
        if (position == 0) return true;
        Object shiftobj1 = openSchedule.get(position);
        Object shiftobj2 = openSchedule.get(position - 1);
        String date1 = ((OpenScheduleJob) shiftobj1).getStart_Date();
        String date2 = ((OpenScheduleJob) shiftobj2).getStart_Date();
        date1 = CommonMethod.getDateOnly(date1);
        date2 = CommonMethod.getDateOnly(date2);
        if (date1.equalsIgnoreCase(date2)) return false;
        else return true;
    }

    /**
     * Returns the row's start date with its weekday, as formatted by
     * CommonMethod.getDateOnlywithWeekDay.
     */
    private String getDate(int position) {
        Object shiftobj1 = openSchedule.get(position);
        String date1 = ((OpenScheduleJob) shiftobj1).getStart_Date();
        date1 = CommonMethod.getDateOnlywithWeekDay(date1);
        return date1;
    }

    // Whole tenths of an hour first, then scaled to hours with one decimal
    private static double hoursDifference(Date date1, Date date2) {
        final long MILLIS_PER_TENTH_HOUR = 360000L;
        // The long division truncates toward zero before scaling: 8 h 30 min is 30,600,000 ms,
        // giving 85 tenths and 8.5; 8 h 20 min is 30,000,000 ms, giving 83 tenths (not 83.33) and
        // 8.3.
        return (date1.getTime() - date2.getTime()) / MILLIS_PER_TENTH_HOUR / 10.0;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == OPENSCHEDULE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return OPENSCHEDULE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return openSchedule.size();
    }
    @Override
    public Object getItem(int position) {
        return openSchedule.get(position);
    }

    /**
     * convertView is not reused; each call inflates a new row, so no listener or grey background
     * carries over between positions.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // df must match the stored start and stop strings. sdf gives a 12-hour range such as 02:05
        // PM, while sdf1 to sdf3 (weekday, day of month, short month) use the device locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf=new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("E");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MMM");

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_schjobs, parent, false);

        LinearLayout ll_header = view.findViewById(R.id.ll_header);
        TextView tv_header = view.findViewById(R.id.tv_header);

        int viewType = getItemViewType(position);

        if(viewType == OPENSCHEDULE) {
            // Any exception while building the row, such as a missing date, is printed and the row
            // is returned as far as it was filled.
            try {
                final OpenScheduleJob shift = (OpenScheduleJob) getItem(position);

                final Date shiftEndDate = CommonMethod.convertStringToDate(shift.getStop_Date());
                Date sysDate = CommonMethod.convertStringToDate(CommonMethod.getCurrentTimeStamp());
                final SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);

                // A shift that has already ended is shown grey and gets no click listener, so it
                // cannot be taken or started from this list.
                if (shiftEndDate.getTime() < sysDate.getTime()) {
                    LinearLayout ll = view.findViewById(R.id.schedule_bg);
                    ll.setBackgroundColor(Color.parseColor("#C0C0C0"));
                } else {

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A new sheet is built on each tap and stored in the field, which each
                            // of the three action listeners cancels after acting.
                            View dialogView = LayoutInflater.from(context).inflate(R.layout.available_fragment_bottom_sheet_dialog, null);
                            bottomSheetDialog = new BottomSheetDialog(context);
                            bottomSheetDialog.setContentView(dialogView);

                            bottomSheetDialog.show();

                            LinearLayout jobInfo = dialogView.findViewById(R.id.jobinfo);
                            LinearLayout isJobAvailable = dialogView.findViewById(R.id.is_job_available_ll);
                            LinearLayout assign = dialogView.findViewById(R.id.assign_ll);

                            TextView job_info_tv = dialogView.findViewById(R.id.job_info_tv);
                            job_info_tv.setText(context.getString(R.string.job_info, jobTitle));

                            Button takeShiftBtn = dialogView.findViewById(R.id.take_shift_btn);

                            context.getSharedPreferences("appPreference", Context.MODE_PRIVATE).getBoolean("keySettingCustomerList", true);

                            takeShiftBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String operation = "assign";

                                    // The schedule id and the "assign" operation go to the
                                    // background task; the sheet is closed at once without waiting
                                    // for its result.
                                    ScheduleAssignUnassignAsync scheduleAssignUnassignAsync = new ScheduleAssignUnassignAsync(context, shift.getSchedule_Id(), operation);
                                    scheduleAssignUnassignAsync.execute();
                                    bottomSheetDialog.cancel();
                                }
                            });

                            // Punch in: a sync first checks the shift is still open and then hands it to
                            // HomeFragment (AvailableScheduleRefresh); offline it goes there as stored.
                            isJobAvailable.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CommonMethod.isOnline(context)) {
                                        // A blank time makes the sync send the open shifts again.
                                        editor.putString("last_openshift_time", "").apply();
                                        new SmartApiAsync(context, shift, position).execute();
                                    } else {
                                        schedulePunchIn(shift, position);
                                    }
                                    bottomSheetDialog.cancel();
                                }
                            });

                            jobInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty job number is looked up as "0"; if no job is stored
                                    // for it, a toast naming the job title is shown instead of
                                    // posting an event.
                                    String jobNo = shift.getJob_Number();
                                    if(jobNo.isEmpty()) jobNo = "0";
                                    Job job = sqLiteAdapter.getJobDetails(jobNo);

                                    // The event carries the job and a true flag and is posted only
                                    // when the lookup found a job; the sheet is closed in both
                                    // cases.
                                    InfoEvent infoEvent = new InfoEvent(job,true);
                                    if(job != null) {
                                        EventBus.getDefault().post(infoEvent);
                                    }else {
                                        CommonMethod.setToast(context, context.getString(R.string.job_not_exist, jobTitle));
                                    }
                                    bottomSheetDialog.cancel();
                                }
                            });
                        }
                    });

                }

                // The label falls back in order: number and name when the name is neither empty
                // nor the text "null" (for example "12 - Depot"), then the number alone when it is
                // neither "0" nor empty, then the no_job text with the job title.
                TextView cust_name = view.findViewById(R.id.cust_name);
                String cust_id_name = "";
                if(shift.getJob_Name() != null && !shift.getJob_Name().isEmpty() && !shift.getJob_Name().equals("null")){
                    cust_id_name = shift.getJob_Number() + " - " + shift.getJob_Name();
                }else if(shift.getJob_Number() != null && !shift.getJob_Number().equals("0") && !shift.getJob_Number().equals("")){
                    cust_id_name = shift.getJob_Number();
                }else{
                    cust_id_name = noCustomerJob();
                }
                cust_name.setText(cust_id_name);

                TextView task_name = view.findViewById(R.id.task_name);
                String task_id_name = "";
                // A task number that is set, not empty and not "null" shows as number and name;
                // otherwise the no_task text with the task title is used.
                if(shift.getTask_Number() != null && !shift.getTask_Number().isEmpty() && !shift.getTask_Number().equals("null")){
                    task_id_name = shift.getTask_Number() + " - " + shift.getTask_Name();
                }else{
                    task_id_name = noCustomerTask();
                }
                task_name.setText(task_id_name);

                TextView sch_start_time = view.findViewById(R.id.sch_start_time);
                LinearLayout sch_info_ll = view.findViewById(R.id.event_info_ll);
                TextView sch_info_event = view.findViewById(R.id.sch_info_event);
                TextView sch_day_of_week = view.findViewById(R.id.day_of_week_sch);
                TextView sch_date_of_month = view.findViewById(R.id.date_of_month_sch);
                TextView sch_month_name = view.findViewById(R.id.month_name_sch);

                // The event info row is shown only when there is text, and hidden with GONE so it
                // takes no space.
                if(shift.getEventInfo() != null && !shift.getEventInfo().equals("")) {
                    sch_info_ll.setVisibility(View.VISIBLE);
                    sch_info_event.setText(shift.getEventInfo());
                }else{
                    sch_info_ll.setVisibility(View.GONE);
                }

                Date start_date_schedule = null;
                Date end_date_schedule = null;
                // If either parse fails, that date stays null and the format calls below throw;
                // the outer catch then leaves the time, date and duration texts as inflated.
                try {
                    start_date_schedule = df.parse(shift.getStart_Date());
                    end_date_schedule = df.parse(shift.getStop_Date());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sch_start_time.setText(sdf.format(start_date_schedule) + " - " + sdf.format(end_date_schedule));
                sch_date_of_month.setText(sdf2.format(start_date_schedule));
                sch_month_name.setText(sdf3.format(start_date_schedule));
                sch_day_of_week.setText(sdf1.format(start_date_schedule));


                TextView duration = view.findViewById(R.id.duration);
                // Uses the tenth-hour truncation of hoursDifference, so a 07:00 to 15:30 shift
                // reads "8.5 Hr(s)".
                double durationHours = hoursDifference(end_date_schedule, start_date_schedule);
                duration.setText(durationHours + " Hr(s)");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Placeholder customer text built from the capitalised job title read in the constructor.
     */
    private String noCustomerJob() {
        return context.getString(R.string.no_job, jobTitle);
    }

    private  String noCustomerTask() {
        return context.getString(R.string.no_task, taskTitle);
    }

    /**
     * Starts a shift locally. It notifies the list listener, passes the job and task numbers and
     * names to the home fragment with an empty fifth value, then moves the static pager to its
     * first page. The cast throws ClassCastException unless context is a Navigation_drawer.
     */
    public void schedulePunchIn(OpenScheduleJob shift, int position) {
        HomeFragment hf = ((Navigation_drawer) context).homeFragment;
        mListener.onListFragmentInteraction(shift);
        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
        String jobNo = shift.getJob_Number();
        jobNo.equals("0");

        hf.setvalues(shift.getJob_Number(), shift.getJob_Name(), shift.getTask_Number(), shift.getTask_Name(), "");

        Navigation_drawer.viewPager.setCurrentItem(0);
    }
}
