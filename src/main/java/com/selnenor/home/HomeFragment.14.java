package com.selnenor.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.NotesAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.EnableServices;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

/**
 * Home tab that shows the current punch state, the selected job and task, today's and this week's
 * worked time, and the notes and mileage inputs. It reacts to log events, network changes, web
 * results and the covid checkbox.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,WebCompleteListener,CovidCheckboxListner, NetworkChangeCallback {
    public EditText etMileage;
    AutoCompleteTextView etNotes;
    ImageButton project_jobInfo;
    LinearLayout projectPlus_homeScreen;
    ImageView pOutAttachment;
    boolean statusLoneWorker;
    Runnable run;
    private TextView mTvIn, tvTodayHoursPi, tvTodayMinsPi, tvWeekHoursPi,
            tvWeekMinsPi;
    private TextView mTvPuchedInOut;
    private TextView autoPunchDialogMsg;
    private TextView mTvTodays;
    private TextView mTvWeeks;
    private TextView mTvIndate;
    private TextView mTvTaskNo;
    private TextView mTvTaskName;
    private TextView mTvCustomerName;
    private TextView mTvCustomerNo;
    private TextView mTvCustomerAlphaNumericNo;
    private TextView mTvTodaysmin;
    private TextView mTvWeeksmin;
    private LinearLayout switching;
    private Button btnProceed;
    private RelativeLayout punchin_home;
    private LinearLayout punchout_home;
    private Activity context;
    private CheckBox loneworker_cb;
    private SQLiteAdapter sqLiteAdapter;
    private NotesAdapter notesAdapter;
    ArrayList<String> notesarr = new ArrayList<String>();
    private SelneNorData selneNorData;
    private boolean statusCustomer;
    private SharedPreferences appPreferences;
    private LogEventData eventData;
    private ScheduleJob scheduling;
    String covid_checklist_id="";
    private SharedPreferences.Editor editor;
    private boolean statusNotes, statusMileage;
    private boolean isAlphaNumericEnabled;

    /**
     * Applies the latest log event and schedule to the screen and the shared selection. It returns
     * early, leaving every view unchanged, while a kept auto-punch still has a running schedule.
     */
    public void refeshEvent(LogEventData event,ScheduleJob schedule,boolean logStatus){
         this.eventData=event;
         this.scheduling=schedule;
        boolean statusAutoSwitch = appPreferences.getBoolean("is_switch_screen_visible", false);
        boolean isKeepAutoPunch = appPreferences.getBoolean("keep_autopunch_service", false);

        CommonMethod.printLog(context, "home fragment on resume called" + selneNorData.isActivityActive()+"  "+isKeepAutoPunch);

        if (selneNorData.isActivityActive()) {
            if (isKeepAutoPunch) {

                String startDate = appPreferences.getString("key_autopunchedin_sch_startdate", "");

                CommonMethod.printLog(context, " delayed autopunch" + isKeepAutoPunch + "  " + startDate + "    " + isScheduleExistNow(startDate));

                // While the auto-punched schedule is still running, only the dialog message is
                // set. The rest of the refresh waits for a later call.
                if (isScheduleExistNow(startDate)) {
                    autoPunchDialogMsg.setText(context.getString(R.string.click_ok));
                    return;
                } else {
                    // When the schedule is over, services are re-enabled and all four auto-punch
                    // keys are cleared together. Any one left behind would leave the auto-punch
                    // state half set.
                    EventBus.getDefault().post(new EnableServices());
                    editor.putBoolean("keep_autopunch_service", false);
                    // store boolean value that value of job is auto punchdin or not
                    editor.putBoolean("key_is_job_autopunched_in", false);
                    editor.putString("key_autopunchedin_sch_id", "");
                    editor.putString("key_autopunchedin_sch_startdate", "");

                    editor.apply();

                }
            }
        }

        // On log out the shared job and task selection is emptied, so the next punch-in starts
        // with nothing chosen.
        if (eventData.getPunched_status().equals("LOG OUT")) {
            mTvCustomerName.setVisibility(View.VISIBLE);
            mTvTaskName.setVisibility(View.VISIBLE);

            mTvTaskNo.setVisibility(View.GONE);
            mTvCustomerNo.setVisibility(View.GONE);

            selneNorData.setJobSelected(false);
            selneNorData.setTaskSelected(false);
            selneNorData.setJobName(null);
            selneNorData.setJobNumber(null);
            selneNorData.setJobAlphaNumericNumber(null);
            selneNorData.setTaskName(null);
            selneNorData.setTaskNumber(null);

            // Auto-switch counts as on if either the stored preference or
            // SelneNorData.ATCH_SWITCH is set.
            statusAutoSwitch = !statusAutoSwitch ? SelneNorData.ATCH_SWITCH : statusAutoSwitch;
            // The lone worker box stays checked and locked only if it was already checked during
            // an auto-switch. Otherwise it is reset to unchecked and editable, or hidden when lone
            // worker is off.
            if (statusLoneWorker && statusAutoSwitch && loneworker_cb.isChecked()) {
                loneworker_cb.setVisibility(View.VISIBLE);
                loneworker_cb.setEnabled(false);
                loneworker_cb.setChecked(true);
            } else if (statusLoneWorker) {
                loneworker_cb.setEnabled(true);
                loneworker_cb.setChecked(false);
                loneworker_cb.setVisibility(View.VISIBLE);
            } else
                loneworker_cb.setVisibility(View.GONE);
        }

        if (eventData.getPunched_status().equals("LOG IN")) {

            // Job and task are rebuilt from the event only while the proceed button is showing.
            // Names come from the local database by the event's numbers.
            if (btnProceed.getVisibility() == View.VISIBLE){
                selneNorData.setJobName(null);
                selneNorData.setJobNumber(null);
                selneNorData.setJobAlphaNumericNumber(null);
                selneNorData.setTaskName(null);
                selneNorData.setTaskNumber(null);
                CommonMethod.printLog(context,"printlogsssssssssssssssss"+eventData.getJob_number());
                selneNorData.setJobName(sqLiteAdapter.getJobName(eventData.getJob_number()));
                selneNorData.setJobNumber(eventData.getJob_number());
                selneNorData.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(eventData.getJob_number()));
                selneNorData.setTaskName(sqLiteAdapter.getTaskName(eventData.getTask_number()));
                selneNorData.setTaskNumber(eventData.getTask_number());
                selneNorData.setJobSelected(true);
                selneNorData.setTaskSelected(true);
            }

        }

        // The formatted date is split on spaces. Index 0 goes to the date view and indexes 2 and 3
        // to the time view, so at least four parts are expected.
        String todays_date = CommonMethod.getFormattedDate(eventData.getDate_time());
        String[] date_arr = todays_date.split(" ");
        SQLiteAdapter dbAdapter = SQLiteAdapter.getInstance(getContext());

        // The proceed flag is cleared right away so the delayed punch-in below fires only once per
        // proceed. Mileage and notes are read now, but the customer and task numbers are read from
        // the views when the handler runs.
        if (selneNorData.isProceedStatus()) {
            editor.putBoolean("backPressed", false);
            editor.putBoolean("punchIn_status", false);
            editor.apply();
            final String inMileage = appPreferences.getString("mileage", "");
            final String inNotes = appPreferences.getString("notes", "");
            mTvPuchedInOut.setText(getString(R.string.punched_out));
            mTvPuchedInOut.setTextColor(getResources().getColor(R.color.red));
            showPunchedOutStatus();
            selneNorData.setProceedStatus(false);

            // Runs on this thread's looper about one second later (1001 ms).
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    CommonMethod.printLog(context, "handler called");
                    getPunchIn(mTvCustomerNo.getText().toString().trim(), mTvTaskNo.getText().toString().trim(), inNotes, inMileage, true, covid_checklist_id);
                }
            }, 1001);
        } else if (eventData.getPunched_status().equalsIgnoreCase("LOG IN") || eventData.getPunched_status().equalsIgnoreCase("Punch%20Prompt")) {
            mTvIn.setText(date_arr[2] + " " + date_arr[3]);
            mTvIndate.setText(date_arr[0]);
            // A stored "switch" punch status shows the switching panel in place of the punch-in
            // and punch-out panels.
            if (appPreferences.getString(Constants.PUNCH_STATUS, "").equalsIgnoreCase("switch")) {
                mTvPuchedInOut.setText(getString(R.string.select_items_and_proceed_cancel));
                mTvPuchedInOut.setTextColor(getResources().getColor(R.color.orange));
                punchin_home.setVisibility(View.GONE);               //punchin
                projectPlus_homeScreen.setVisibility(View.GONE);
                punchout_home.setVisibility(View.GONE);              //punchout
                switching.setVisibility(View.VISIBLE);
                CommonMethod.printLog(context, "switch called");
            } else {
                mTvPuchedInOut.setText(getString(R.string.punched_in));
                mTvPuchedInOut.setTextColor(getResources().getColor(R.color.grey_header));
                punchin_home.setVisibility(View.VISIBLE);            //punchin
                // Project plus is shown only when its setting is on and customers are enabled.
                if (appPreferences.getBoolean("key_setting_project_plus", false) && statusCustomer) {
                    projectPlus_homeScreen.setVisibility(View.VISIBLE);
                }
                punchout_home.setVisibility(View.GONE);              //punchout
                switching.setVisibility(View.GONE);
                project_jobInfo.setVisibility(View.GONE);
                pOutAttachment.setVisibility(View.GONE);

            }
            editor.putBoolean("punchIn_status", true);
            editor.apply();
            showPunchedInStatus(logStatus);
            // The local job list is touched only after jobs have been synced. Job "0" is never
            // inserted.
            if (dbAdapter.isJobSynced()) {
                if (dbAdapter.isJobExist(eventData.getJob_number())) {
                    dbAdapter.updateJobPunchIn(eventData.getJob_number());
                } else if (!eventData.getJob_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewJob(eventData.getJob_number());
                }
            }
            // Task "0" is never inserted into the local task list.
            if (dbAdapter.isTaskSynced()) {
                if (!dbAdapter.isTaskExist(eventData.getTask_number()) && !eventData.getTask_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewTask(eventData.getTask_number());
                }
            }
        } else {
            // Worked time arrives as hours and minutes separated by a colon. One-digit hours get a
            // leading zero, so "7:05" shows 07 and 05, while "105:30" shows 105 and 30 unchanged.
            String[] time_arr = eventData.getTime_worked_day().split(":");
            String[] time_arr_week = eventData.getTime_worked_week().split(":");
            if (time_arr[0].length() >= 2) {
                tvTodayHoursPi.setText("" + time_arr[0]);
                tvTodayMinsPi.setText(time_arr[1]);
                mTvTodays.setText("" + time_arr[0]);
                mTvTodaysmin.setText(time_arr[1]);
            } else {
                tvTodayHoursPi.setText("0" + time_arr[0]);
                tvTodayMinsPi.setText(time_arr[1]);
                mTvTodays.setText("0" + time_arr[0]);
                mTvTodaysmin.setText(time_arr[1]);
            }
            if (time_arr_week[0].length() >= 2) {
                tvWeekHoursPi.setText("" + time_arr_week[0]);
                tvWeekMinsPi.setText(time_arr_week[1]);
                mTvWeeks.setText("" + time_arr_week[0]);
                mTvWeeksmin.setText(time_arr_week[1]);
            } else {
                tvWeekHoursPi.setText(" 0" + time_arr_week[0]);
                tvWeekMinsPi.setText(time_arr_week[1]);
                mTvWeeks.setText(" 0" + time_arr_week[0]);
                mTvWeeksmin.setText(time_arr_week[1]);

            }
            showPunchedOutStatus();
            editor.putBoolean("backPressed", false);
            editor.putBoolean("punchIn_status", false);
            editor.apply();
            // Here the date indexing is wrapped, so a short date string leaves the time views as
            // they were instead of stopping the refresh.
            try {
                mTvIn.setText(date_arr[2] + " " + date_arr[3]);
                mTvIndate.setText(date_arr[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mTvPuchedInOut.setText(getString(R.string.punched_out));
            mTvPuchedInOut.setTextColor(getResources().getColor(R.color.red));
            punchin_home.setVisibility(View.GONE);               //punchin
            projectPlus_homeScreen.setVisibility(View.GONE);
            punchout_home.setVisibility(View.VISIBLE);           //punchout
            switching.setVisibility(View.GONE);

            if (dbAdapter.isJobSynced()) {
                if (dbAdapter.isJobExist(eventData.getJob_number())) {
                    dbAdapter.updateJobPunchOut(eventData.getJob_number());
                } else if (!eventData.getJob_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewJob(eventData.getJob_number());
                }
            }
            if (dbAdapter.isTaskSynced()) {
                if (!dbAdapter.isTaskExist(eventData.getTask_number()) && !eventData.getTask_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewTask(eventData.getTask_number());
                }
            }
        }
        // Reached on every path except the early return above.
        changeListStatus();
        setSortStatus();

        // This rereads the stored preference rather than statusAutoSwitch, which may have been
        // overridden by ATCH_SWITCH. It moves the pager to the first page before showing the
        // switch screen.
        if( appPreferences.getBoolean("is_switch_screen_visible", false)){
            Navigation_drawer.viewPager.setCurrentItem(0);
            displaySwitchScreen();

        }
    }
    /**
     * Stores the trimmed note, reloads all notes and gives the field a new adapter. The watcher
     * filters through the notesAdapter field, so typing always filters the newest adapter.
     */
    public void refreshNotes(String strNotes) {

        sqLiteAdapter.insertNotes(strNotes.trim());
        notesarr = sqLiteAdapter.getNotes();
        notesAdapter = new NotesAdapter(context, notesarr);
        notesAdapter.notifyDataSetChanged();
        etNotes.setAdapter(notesAdapter);
        etNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                notesAdapter.getFilter().filter(editable);
            }
        });
    }

    /**
     * Puts the first speech recognition result into the notes field.
     */
    public void setNotes(Intent intent) {
        ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        String notseText = matches.get(0).toString(); // Get the recognized text
        if (null != notseText) {
            // If recognized text is not null
            // show it on EditText
            etNotes.setText(notseText);
            CommonMethod.printLog(context, "speech notes" + notseText);
        }
    }

    /**
     * Reapplies settings each time this tab becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refresh tab data:
            updateUiWithSettings();
        }

    }

    /**
     * Sets the chosen customer and task, both on screen and in the shared selection. Customer
     * number "0" means the no-customer job, and its name is replaced with that placeholder. An
     * empty task number and name become the placeholder task with number "0".
     */
    public void setvalues(String customerNo, String customerName, String taskNo, String taskName,String covid_checklistid) {
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        covid_checklist_id = covid_checklistid;
        // The shared selection is cleared before the new values are stored, so nothing from the
        // previous job remains if a value is null.
        if (context != null) {
            this.selneNorData = (SelneNorData) context.getApplicationContext();
            if (this.selneNorData != null) {
                this.selneNorData.setJobSelected(true);
                this.selneNorData.setTaskSelected(true);
                selneNorData.setJobName(null);
                selneNorData.setJobNumber(null);
                selneNorData.setJobAlphaNumericNumber(null);
                selneNorData.setTaskName(null);
                selneNorData.setTaskNumber(null);
                CommonMethod.printLog(context, "setvalues timesheetdata");
            }
            CommonMethod.printLog(context, "setvalues context");
        }

        if (customerNo.equals("0")) {
            customerName = noCustomerJob();
            customerNo = "0";
        }
        if (taskNo.equals("") && taskName.equals("")) {
            taskName = noCustomerTask();
            taskNo = "0";

        }
        if (this.selneNorData != null)

        {
            this.selneNorData.setJobName(customerName);

            this.selneNorData.setJobNumber(customerNo);

            this.selneNorData.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(customerNo));

            this.selneNorData.setTaskName(taskName);

            this.selneNorData.setTaskNumber(taskNo);

        }

        // A non-blank name is shown with its job info button. The customer number is stored in its
        // view but not made visible here.
        if (mTvCustomerName != null && customerName != null && !customerName.trim().equals("")) {
            mTvCustomerName.setVisibility(View.VISIBLE);

            mTvCustomerName.setText(customerName);
            sqLiteAdapter = SQLiteAdapter.getInstance(context);

            if (isAlphaNumericEnabled)
                mTvCustomerAlphaNumericNo.setText(sqLiteAdapter.getAlphaNumericJobName(customerNo));

            mTvCustomerNo.setText(customerNo);

            project_jobInfo.setVisibility(View.VISIBLE);

            CommonMethod.printLog(context, "setvalues values" + customerName + "  " + customerNo);
        } else if (mTvCustomerName != null) {

            mTvCustomerName.setVisibility(View.GONE);
            project_jobInfo.setVisibility(View.GONE);

        }

        // Applies only when the name is blank. For job "0" the placeholder name is shown and the
        // number hidden. For any other job the number is shown instead of the name.
        if (mTvCustomerNo != null && !customerNo.equals("")) {
            if (customerName != null) {
                if (customerName.trim().equals("")) {
                    if (customerNo.equals("0")) {

                        if (isAlphaNumericEnabled)
                            mTvCustomerAlphaNumericNo.setText(sqLiteAdapter.getAlphaNumericJobName(customerNo));

                        mTvCustomerNo.setText(customerNo);
                        mTvCustomerNo.setVisibility(View.GONE);
                        mTvCustomerName.setText(noCustomerJob());
                        mTvCustomerAlphaNumericNo.setText("");

                    } else {

                        if (isAlphaNumericEnabled)
                            mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

                        mTvCustomerNo.setText(customerNo);
                        mTvCustomerNo.setVisibility(View.VISIBLE);
                        if (customerName.equals("")) {
                            mTvCustomerName.setVisibility(View.GONE);
                            CommonMethod.printLog(context, "setvalues values2" + customerName);
                        }
                    }
                }
            }
        }
        // A task name is shown and its number is kept hidden in the view. It is read back from
        // there when the delayed punch-in fires.
        if (mTvTaskName != null && taskName != null && !taskName.equals("")) {
            mTvTaskName.setVisibility(View.VISIBLE);
            mTvTaskNo.setText(taskNo);
            mTvTaskName.setText(taskName);
            mTvTaskNo.setVisibility(View.GONE);
            CommonMethod.printLog(context, "setvalues values1" + taskNo + "  " + taskName);
        }

        // With no task name, the task number is shown in its place.
        if (mTvTaskNo != null && !taskNo.equals("")) {
            if (taskName != null) {
                if (taskName.equals("")) {
                    mTvTaskNo.setVisibility(View.VISIBLE);
                    mTvTaskName.setVisibility(View.GONE);
                    mTvTaskNo.setText(taskNo);
                }
            }
        }

        // Notes take focus over mileage when both are enabled, and the soft keyboard is forced
        // open.
        if (statusNotes) {
            if (etNotes != null) {

                etNotes.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }
        if (!statusNotes && statusMileage) {

            if (etMileage != null)
                etMileage.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

    }

}
