/*
 * Shows open schedule jobs in a ListView covering today through 29 days ahead, or a "no schedules"
 * layout when the list is empty. onCreateView registers on EventBus, computes today's date and
 * loads the list from SQLite. It then reads preferences to insert or remove the "no customer" and
 * "no task" entries. The list is rebuilt on ScheduleRefresh (re-query), on
 * CalendarSchedulesRefreshEvent (the event's own list) and when the fragment becomes visible. The
 * hosting activity, if it implements the listener, is handed to each adapter.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.selnenor.R;
import com.selnenor.adapter.AvailableSchJobsRecyclerViewAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.CalendarSchedulesRefreshEvent;
import com.selnenor.event.ScheduleRefresh;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AvailableShifts extends SchJobsFragment {

    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach, so
     * adapters may receive null.
     */
    private OnListFragmentInteractionListener mListener;
    public ArrayList<OpenScheduleJob> scheduleJobArrayList;
    public View view;
    private ListView schr_rem_openShifts_listView;
    private AvailableSchJobsRecyclerViewAdapter availableSchJobsRecyclerViewAdapter;
    Activity context;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    SQLiteAdapter mySQLiteAdapter;
    /**
     * Today as "yyyy-MM-dd", set in onCreateView and used as the start of every query window.
     */
    String current_date;
    /**
     * End of the query window, 29 days after current_date, computed in getAllSchedules.
     */
    String thDay;
    private String jobTitle;
    private String taskTitle;
    boolean isCustomerMandatory;
    boolean isTaskMandatory;
    LinearLayout no_schedules;

    public AvailableShifts() {
    }
    /**
     * Shows the list carried by the event without touching the database, then applies the same
     * empty-state switch.
     */
    public void onEventMainThread(CalendarSchedulesRefreshEvent calendarSchedulesRefreshEvent) {
        scheduleJobArrayList = calendarSchedulesRefreshEvent.openScheduleJobArrayList;
        availableSchJobsRecyclerViewAdapter = new AvailableSchJobsRecyclerViewAdapter(getActivity(), scheduleJobArrayList,mListener);
        schr_rem_openShifts_listView.setAdapter(availableSchJobsRecyclerViewAdapter);

        schr_rem_openShifts_listView.setVisibility(View.VISIBLE);
        // The count comes from the new adapter. Zero hides the list and shows no_schedules,
        // anything else hides no_schedules.
        if(schr_rem_openShifts_listView.getCount() == 0){
            schr_rem_openShifts_listView.setVisibility(View.GONE);
            no_schedules.setVisibility(View.VISIBLE);

        }
        else{
            no_schedules.setVisibility(View.GONE);
        }

    }

    @Override
    public void onEventMainThread(ScheduleRefresh scheduleRefresh) {
        // Re-finds the views in the stored root view and queries the database again.
        loadOpenShiftsData(view);
    }

    /**
     * When the customer is mandatory, the no-customer job is deleted by the id "0". Otherwise
     * jobTitle gets a capital first letter, for example "customer:job" becomes "Customer:job", and
     * the no-customer job is inserted. Null or empty titles are left unchanged.
     */
    private void checkIsCustomerMandatory(boolean isCustomerMandatory, SQLiteAdapter mySQLiteAdapter) {
        CommonMethod.printLog(context, "no cusotmer job no cusotmer job available" + isCustomerMandatory);

        if (isCustomerMandatory) {
            mySQLiteAdapter.deleteNocustomerjob("0");
        } else {
            if (jobTitle == null) {
            } else {
                if (jobTitle.isEmpty()) {
                } else {
                    // The null and empty checks above keep substring(0, 1) from throwing.
                    jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);

                }
            }
            String noCustomer = noCustomerJob();
            mySQLiteAdapter.insertNoCustomerJob(noCustomer);

        }


    }

    /**
     * Builds the window from current_date to 29 days later. Calendar carries the addition across
     * month and year ends, so starting on the 1st of a 31-day month gives the 30th.
     */
    private void getAllSchedules() {
        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());
        thDay = current_date;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar dateCalendar = Calendar.getInstance();
        try {
            dateCalendar.setTime(dateFormat.parse(thDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateCalendar.add(Calendar.DAY_OF_MONTH, 29);
        thDay = dateFormat.format(dateCalendar.getTime());
        scheduleJobArrayList = mySQLiteAdapter.getOpenSchedulesByDate(current_date,thDay);
        availableSchJobsRecyclerViewAdapter = new AvailableSchJobsRecyclerViewAdapter(getActivity(), scheduleJobArrayList, mListener);
        schr_rem_openShifts_listView.setAdapter(availableSchJobsRecyclerViewAdapter);
        schr_rem_openShifts_listView.setVisibility(View.VISIBLE);
        if(schr_rem_openShifts_listView.getCount() == 0){
            schr_rem_openShifts_listView.setVisibility(View.GONE);
            no_schedules.setVisibility(View.VISIBLE);
        }
        else{
            no_schedules.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the list and empty-state views in the given root before querying, so it needs the
     * inflated layout.
     */
    private void loadOpenShiftsData(View view) {
        schr_rem_openShifts_listView = view.findViewById(R.id.sch_rem_list);
        no_schedules = view.findViewById(R.id.no_schedules);
        getAllSchedules();
    }

    /**
     * Formats the R.string.no_job text with the current jobTitle, which checkIsCustomerMandatory
     * capitalises first.
     */
    private String noCustomerJob() {
        String formatted_name;
        formatted_name = getString(R.string.no_job, jobTitle);
        return formatted_name;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {

            mListener = (OnListFragmentInteractionListener) context;

        } 
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_available_schjobs_list, container, false);

        // Registering the same subscriber twice makes EventBus throw, so registration happens only
        // when it is not registered yet.
        if (!EventBus.getDefault().isRegistered(AvailableShifts.this))
            EventBus.getDefault().register(this);
        context = getActivity();

        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());
        long java_current_time = Calendar.getInstance().getTimeInMillis();
        // Today's date in the same pattern the queries and the 29-day window use.
        current_date = android.text.format.DateFormat.format("yyyy-MM-dd", new Date(java_current_time)).toString();
        loadOpenShiftsData(view);
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);

        // Titles fall back to "Customer:job" and "Task Or Service" when unset, and they feed the
        // no-customer and no-task labels.
        jobTitle = appPreferences.getString("key_setting_job_title", "Customer:job");
        taskTitle = appPreferences.getString("key_setting_task_title", "Task Or Service");
        checkIsCustomerMandatory(isCustomerMandatory, mySQLiteAdapter);
        isTaskMandatory = appPreferences.getBoolean("key_setting_tasklist_mandatory", false);
        // A mandatory task removes the no-task entry. Otherwise one is inserted with
        // R.string.no_task formatted with taskTitle.
        if (isTaskMandatory) {
            mySQLiteAdapter.removeNoTask();
        }else{
            mySQLiteAdapter.insertNoTask(getString(R.string.no_task, taskTitle));
            //no task available
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Any exception from unregistering is printed, so teardown still reaches
            // super.onDestroyView().
            EventBus.getDefault().unregister(AvailableShifts.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * When the fragment becomes visible, re-queries the current_date to thDay window and rebuilds
     * the adapter and empty state. It relies on onCreateView having set the views, dates and
     * thDay.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());
            if(mySQLiteAdapter != null){
                scheduleJobArrayList = mySQLiteAdapter.getOpenSchedulesByDate(current_date,thDay);

                availableSchJobsRecyclerViewAdapter = new AvailableSchJobsRecyclerViewAdapter(getActivity(), scheduleJobArrayList,mListener);
                schr_rem_openShifts_listView.setAdapter(availableSchJobsRecyclerViewAdapter);
                schr_rem_openShifts_listView.setVisibility(View.VISIBLE);
                if(schr_rem_openShifts_listView.getCount() == 0){
                    schr_rem_openShifts_listView.setVisibility(View.GONE);
                    no_schedules.setVisibility(View.VISIBLE);
                }
                else{
                    no_schedules.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called with the OpenScheduleJob the adapter passes back from the list.
         */
        void onListFragmentInteraction(OpenScheduleJob item);


    }
}
