/*
 * Shows today's schedule jobs and reminders in a list, or an empty-state view when the list has
 * nothing to show. The lists come from the SQLite adapter, queried by current_date and thDay and
 * filtered through getActiveJobs, and a fresh MySchJobsRecyclerViewAdapter is built on each
 * refresh. A refresh happens when the view is created, when the fragment becomes visible and on a
 * ScheduleRefresh event. A CalendarSchedulesRefreshEvent instead supplies ready-made lists.
 * Creating the view registers the fragment with EventBus, which onDestroyView undoes, and reads
 * preferences that decide whether placeholder "no customer" and "no task" rows are added to or
 * removed from the database.
 */
package com.selnenor.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnenor.R;
import com.selnenor.adapter.MySchJobsRecyclerViewAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Reminders;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.CalendarSchedulesRefreshEvent;
import com.selnenor.event.PassData;
import com.selnenor.event.ScheduleRefresh;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyShifts extends SchJobsFragment {
    // fragment argument keys
    private static final String DISPLAY_DATE = "date";
    private static final String JOB_ITEMS = "items";
    Date date;
    Context context;
    int items;
    /**
     * Inflated layout kept so the ScheduleRefresh handler can reload the list without a view
     * argument of its own.
     */
    public View view;
    Button ok_calendar;
    MyShifts myShifts;
    /**
     * Both lists are replaced as a whole on every reload, never appended to.
     */
    public ArrayList<ScheduleJob> scheduleJobArrayList;
    public ArrayList<Reminders> remindersArrayList;
    private MySchJobsRecyclerViewAdapter mySchJobsRecyclerViewAdapter;
    private OnListFragmentInteractionListener mListener;
    /**
     * current_date is set in onCreateView to today's date as year-month-day; together with thDay
     * it keys both database queries.
     */
    String current_date,thDay;

    // bind the views
    private ListView schr_rem_myshift_listView;
    LinearLayout no_schedules;

    FloatingActionButton mAddFab;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    boolean isTaskMandatory, isCustomerMandatory;
    SQLiteAdapter mySQLiteAdapter;
    /**
     * jobTitle feeds the "no customer" label and may be capitalised in place before that.
     */
    private String jobTitle, taskTitle;


    //subscribe calendar schedule refresh event
    public void onEventMainThread(CalendarSchedulesRefreshEvent calendarDataRefreshEvent) {
        // The event's lists replace the database-loaded ones; this path runs no query of its own.
        scheduleJobArrayList = calendarDataRefreshEvent.scheduleJobArrayList;
        remindersArrayList = calendarDataRefreshEvent.remindersArrayList;

        scheduleJobArrayList = getActiveJobs(scheduleJobArrayList);
        mySchJobsRecyclerViewAdapter = new MySchJobsRecyclerViewAdapter(getActivity(), scheduleJobArrayList,
                remindersArrayList, mListener, null);
        schr_rem_myshift_listView.setAdapter(mySchJobsRecyclerViewAdapter);
        schr_rem_myshift_listView.setVisibility(View.VISIBLE);
        // The count comes from the adapter set just above, so the empty state reflects the freshly
        // built data.
        if (schr_rem_myshift_listView.getCount() == 0) {
            schr_rem_myshift_listView.setVisibility(View.GONE);
            no_schedules.setVisibility(View.VISIBLE);
        } else {
            no_schedules.setVisibility(View.GONE);
        }

    }

    //subscribe pass data event; nothing to do here
    public void onEventMainThread(PassData passData) {


    }


    @Override
    public void onEventMainThread(ScheduleRefresh refresh) {
        // Registration happens in onCreateView after view is assigned, so view is set by the time
        // this event can arrive.
        loadMyShiftsData(view);
    }

    /**
     * When customers are mandatory, the placeholder row is removed by passing "0". Otherwise a row
     * labelled from jobTitle is inserted; for example, "customer:job" becomes "Customer:job"
     * before formatting.
     */
    private void checkIsCustomerMandatory(boolean isBoomar, SQLiteAdapter mysql) {
        CommonMethod.printLog(context, "no cusotmer job no cusotmer job mysfhit" + isBoomar);
        if (isBoomar) {
            mysql.deleteNocustomerjob("0");
        } else {
            // The null and empty guard keeps substring(0, 1) from throwing on an empty title.
            if (jobTitle != null && !jobTitle.isEmpty())
                jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
            mysql.insertNoCustomerJob(noCustomerJob());

        }
    }

    /**
     * Rebuilds the adapter from the current fields; loadMyShiftsData has already filtered the jobs
     * once, and they are filtered again here.
     */
    private void getAllSchedules() {


        scheduleJobArrayList = getActiveJobs(scheduleJobArrayList);
        mySchJobsRecyclerViewAdapter = new MySchJobsRecyclerViewAdapter(getActivity(), scheduleJobArrayList,
                remindersArrayList, mListener, null);
        schr_rem_myshift_listView.setAdapter(mySchJobsRecyclerViewAdapter);
        schr_rem_myshift_listView.setVisibility(View.VISIBLE);
        if (schr_rem_myshift_listView.getCount() == 0) {
            schr_rem_myshift_listView.setVisibility(View.GONE);
            no_schedules.setVisibility(View.VISIBLE);
        } else {
            no_schedules.setVisibility(View.GONE);
        }

    }

    /**
     * Formats the no_job string resource with jobTitle as its argument.
     */
    private String noCustomerJob() {
        String cutomer_title = getString(R.string.no_job, jobTitle);


        return cutomer_title;

    }

    /**
     * Views are looked up on the given root each call, so it must be the inflated
     * fragment_my_schjobs_list layout.
     */
    public void loadMyShiftsData(View view) {
        schr_rem_myshift_listView = view.findViewById(R.id.sch_rem_list);
        no_schedules = view.findViewById(R.id.no_schedules);
        scheduleJobArrayList = mySQLiteAdapter.getSchedulesByDate(current_date, thDay);
        remindersArrayList = mySQLiteAdapter.getRemindersByDate(current_date, thDay);

        scheduleJobArrayList = getActiveJobs(scheduleJobArrayList);
        getAllSchedules();
    }


    /**
     * The framework recreates fragments through a public no-argument constructor, so one must
     * exist.
     */
    public MyShifts() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise the adapter
        // receives null.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());
        if (getArguments() != null) {
            // The date argument is read untyped and cast, so it must be stored as a Date or the
            // cast throws.
            date = (Date) getArguments().get(DISPLAY_DATE);
            items = getArguments().getInt(JOB_ITEMS);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_schjobs_list, container, false);

        context = getActivity();
        // Skips a second registration, which EventBus rejects, when the view is recreated for the
        // same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());
        Calendar calendar = Calendar.getInstance();
        long timeInMilliseconds = calendar.getTimeInMillis();
        CharSequence dateString = DateFormat.format("yyyy-MM-dd", new Date(timeInMilliseconds));
        current_date = dateString.toString();

        // The list loads before the placeholder rows below are inserted or removed, so this first
        // load does not reflect those changes.
        loadMyShiftsData(view);
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        // Defaults apply when the setting was never saved.
        jobTitle = appPreferences.getString("key_setting_job_title", "Customer:job");
        taskTitle = appPreferences.getString("key_setting_task_title", "Task Or Service");
        checkIsCustomerMandatory(isCustomerMandatory, mySQLiteAdapter);
        isTaskMandatory = appPreferences.getBoolean("key_setting_tasklist_mandatory", false);
        // Same add-or-remove rule as the customer placeholder, using the task title in the no_task
        // string.
        if (isTaskMandatory) {
            mySQLiteAdapter.removeNoTask();
        } else {
            mySQLiteAdapter.insertNoTask(context.getString(R.string.no_task,taskTitle));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregistering an instance that is not registered can throw; the failure is only
            // logged so view teardown still runs.
            EventBus.getDefault().unregister(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so it is not held after detaching.
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mySQLiteAdapter != null) {
                scheduleJobArrayList = mySQLiteAdapter.getSchedulesByDate(current_date, thDay);
                remindersArrayList = mySQLiteAdapter.getRemindersByDate(current_date, thDay);

                scheduleJobArrayList = getActiveJobs(scheduleJobArrayList);
                mySchJobsRecyclerViewAdapter = new MySchJobsRecyclerViewAdapter(getActivity(), scheduleJobArrayList,
                        remindersArrayList, mListener, null);
                schr_rem_myshift_listView.setAdapter(mySchJobsRecyclerViewAdapter);
                schr_rem_myshift_listView.setVisibility(View.VISIBLE);
                if (schr_rem_myshift_listView.getCount() == 0) {
                    schr_rem_myshift_listView.setVisibility(View.GONE);
                    no_schedules.setVisibility(View.VISIBLE);
                } else {
                    no_schedules.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Implemented by the host activity to receive item selections, which are passed on through the
     * list adapter.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ScheduleJob item);
    }
}
