/*
 * Shows the user's own shift and asks the server for the schedules it could be swapped with.
 * onCreate reads the shift from the launching intent, fills the header views and, when online,
 * starts SwapShiftAsync. That task loads the user's credentials from the local database, builds
 * the request URL through ServiceCall and fetches the response off the main thread. onPostExecute
 * turns the "swap_sch" array into a clickable list that opens SwapEmployee, or shows a blocking
 * dialog when nothing is available or an offer already exists. The intent values stored in the
 * activity's fields are shared with the inner task and must be set before it runs.
 */
package com.selnenor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selnenor.R;
import com.selnenor.adapter.SwapSchJobAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.SwapSchedule;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwapGetSchedules extends AppCompatActivity {
    /**
     * The intent values set in onCreate are later read by SwapShiftAsync, both for the request URL
     * and for the extras passed to SwapEmployee.
     */
    String week, day, month, startTime, stopTime, job, startJob, stopJob, task, schedule_id, employee_name;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_swap1);
        TextView day_of_week = findViewById(R.id.day_of_week0);
        TextView date_of_month = findViewById(R.id.date_of_month0);
        TextView month_name = findViewById(R.id.month_name0);
        TextView start_time = findViewById(R.id.start_time_swapTv0);
        TextView end_time = findViewById(R.id.end_time_swapTv0);
        TextView job_tv = findViewById(R.id.swapJob_tv);
        TextView task_tv = findViewById(R.id.swapTask_tv);
        Toolbar myToolBar = findViewById(R.id.emp_shifts);
        setSupportActionBar(myToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The launching intent must carry all six string extras; taskName in particular is
        // dereferenced right below by isEmpty.
        Bundle bundle = getIntent().getExtras();
        job = bundle.getString("jobName");
        task = bundle.getString("taskName");
        startJob = bundle.getString("startTime");
        stopJob = bundle.getString("stopTime");
        schedule_id = bundle.getString("scheduleId");
        employee_name = bundle.getString("employeeName");
        job_tv.setText(job);
        // An empty task name hides the task row instead of showing a blank line.
        if (task.isEmpty()) {
            task_tv.setVisibility(View.GONE);
        } else {
            task_tv.setText(task);
        }
        Date d1 = null;
        Date d2 = null;
        // Both start and stop strings are expected as a date and a 24-hour time separated by a
        // space; if parsing fails the exception is only printed and the dates stay null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d1 = format.parse(startJob);
            d2 = format.parse(stopJob);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // These formats split one timestamp into header parts: a short weekday name, a two-digit
        // day, a short month name and a 12-hour time with a marker, so a time of 14:30:00 is shown
        // as 02:30 PM.
        DateFormat weekdayFormat = new SimpleDateFormat("E");
        DateFormat dayOfMonthFormat = new SimpleDateFormat("dd");
        DateFormat monthFormat = new SimpleDateFormat("MMM");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        week = weekdayFormat.format(d1);
        stopTime = timeFormat.format(d2);
        day = dayOfMonthFormat.format(d1);
        month = monthFormat.format(d1);
        startTime = timeFormat.format(d1);
        date_of_month.setText(day);
        month_name.setText(month);
        day_of_week.setText(week);
        start_time.setText(startTime);
        end_time.setText(stopTime);
        // The server request starts only when a connection is reported; otherwise an error is
        // shown and the list stays empty.
        if (CommonMethod.isOnline(context)) {
            new SwapShiftAsync(this).execute();
        } else {
            CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * An inner, non-static class, so it can read the activity's fields and call findViewById and
     * startActivity directly.
     */
    public class SwapShiftAsync extends AsyncTask<String, Void, String> {
        Context context;
        private int response_code;
        private String server_respose, phNo, emp, companyServerName, regPin, mdId;
        private SQLiteAdapter myDatabase;
        private String strResponse = "Please try again";
        private ProgressDialog progress;
        JSONObject jsonObject;
        String nkey = "";


        public SwapShiftAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate progress dialog that stays up until onPostExecute dismisses it, or
            // until the background step cancels it after a 200 response.
            progress = ProgressDialog.show(context, "", context.getString(R.string.please_wait), true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The stored user record supplies the phone number, registration pin, mdId and server
            // name, which are combined with employee_name and schedule_id to build the request
            // URL.
            myDatabase = SQLiteAdapter.getInstance(context);
            UserInfoData c = myDatabase.getuserInfodata();
            phNo = c.getMobilenumber();
            emp = c.getEmp_name();
            regPin = c.getRegPin();
            mdId = c.getMdId();
            nkey = CommonMethod.getnKey(context);
            companyServerName = c.getServerName();
            ServiceCall sh = new ServiceCall(context);
            String url = sh.getSchedulesSwap(companyServerName, employee_name, phNo, nkey, schedule_id, regPin, mdId);
            try {
                // Two timeout constants are passed to the call; the status code is read from the
                // same ServiceCall instance right afterwards.
                server_respose = sh.getServiceResponse(url, Constants.TIME_OUT_FIVE_SEC, Constants.TIME_OUT_FORTYFIVE_SEC);

                response_code = sh.getStatusCode();

                CommonMethod.printLog(context, "get schedule URL" + url);
                CommonMethod.printLog(context, "response" + server_respose);
                // The body is parsed here only on status 200, to read tsm_response; the raw body
                // is returned whatever the status, and onPostExecute parses it again.
                if (response_code == 200) {
                    jsonObject = new JSONObject(server_respose);
                    int tsm_response = jsonObject.getInt("tsm_response");
                    progress.cancel();
                    // Because this branch is reached only when response_code is 200, the switch
                    // always takes its default case, setting strResponse to the
                    // please_check_internet message.
                    if (tsm_response != 0) {
                        switch (response_code) {
                            case 404:
                                strResponse = context.getString(R.string.server_not_found);
                                break;
                            case 500:
                                strResponse = context.getString(R.string.server_error);
                                break;
                            default:
                                strResponse = context.getString(R.string.please_check_internet);
                        }
                    }
                    CommonMethod.printLog(context, "SmartAPIResponse" + tsm_response);

                }
            }

            catch (JSONException e) {
                // A body that is not valid JSON only changes the message; the raw text is still
                // returned below.
                strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
                e.printStackTrace();
            }
            // onPostExecute treats a null result as a lost connection.
            return server_respose;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The check avoids dismissing a dialog that was already cancelled in the background
            // step.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (s == null) {
                CommonMethod.showServiceError(context, context.getString(R.string.please_check_internet));
                return;
            }
            JSONObject jsonObject1;
            try {
                final List<SwapSchedule> scheduleList = new ArrayList<>();
                SwapSchedule swapSchedule;
                jsonObject1 = new JSONObject(s);
                // getJSONArray throws when the key is missing, which skips the list entirely,
                // while the separate "exist" check further down still runs.
                JSONArray swap_sch = jsonObject1.getJSONArray("swap_sch");

                // With an empty array the loop below runs zero times, so this non-cancelable
                // dialog is the only outcome besides the offer check.
                if (swap_sch.length() == 0) {
                    final Dialog customdialog = new Dialog(context);
                    customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    customdialog.setContentView(R.layout.dialog_customer_alert);
                    customdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    customdialog.setCancelable(false);
                    Button btnOk = customdialog.findViewById(R.id.customer_alert_btnOk);
                    TextView custname = customdialog.findViewById(R.id.customer_alert_tvName);
                    custname.setText(R.string.shifts_not_available_swap);
                    customdialog.show();
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            customdialog.dismiss();
                            onSupportNavigateUp();
                        }
                    });
                }
                // Every listed key is required; a missing one throws JSONException and ends the
                // loop, so only the entries already handed to the adapter remain shown.
                for (int i = 0; i < swap_sch.length(); i++) {
                    swapSchedule = new SwapSchedule();
                    JSONObject swapSch1 = swap_sch.getJSONObject(i);
                    String empName = swapSch1.getString("employee_name");
                    String startDate = swapSch1.getString("start_date");
                    String scheduleId = swapSch1.getString("schedule_id");
                    String duration = swapSch1.getString("hours_count");
                    String endTime = swapSch1.getString("end_datetime");
                    String jobName = swapSch1.getString("job_name");
                    String jobId = swapSch1.getString("job_id");
                    String taskId = swapSch1.getString("task_id");
                    String taskName = swapSch1.getString("task_name");
                    swapSchedule.setEmpName(empName);
                    swapSchedule.setStartDate(startDate);
                    swapSchedule.setDuration(duration);
                    swapSchedule.setEndTime(endTime);
                    swapSchedule.setSchedule_id(scheduleId);
                    swapSchedule.setJobName(jobName);
                    swapSchedule.setJobId(jobId);
                    swapSchedule.setTaskName(taskName);
                    swapSchedule.setTaskId(taskId);
                    scheduleList.add(swapSchedule);

                    // The adapter and click listener are set again on each pass with the growing
                    // list, so after the last pass the view shows every parsed entry.
                    ListView jobSwap = findViewById(R.id.jobSwap_rv);
                    SwapSchJobAdapter adapter = new SwapSchJobAdapter(SwapGetSchedules.this, R.layout.swap_row, scheduleList);
                    jobSwap.setAdapter(adapter);

                    jobSwap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position maps straight into scheduleList, which the adapter
                            // shows in the same order.
                            SwapSchedule sch = scheduleList.get(position);
                            Intent i = new Intent(context, SwapEmployee.class);
                            String start = sch.getStartDate();
                            String stop = sch.getEndTime();
                            // Keys without the "1" suffix carry the user's own shift from this
                            // activity's intent, and keys ending in "1" carry the chosen shift;
                            // job1 and task1 join id and name, so job id 12 named Kitchen becomes
                            // "12 - Kitchen".
                            i.putExtra("job", job);
                            i.putExtra("task", task);
                            i.putExtra("job1", sch.getJobId() + " - " + sch.getJobName());
                            i.putExtra("task1", sch.getTaskId() + " - " + sch.getTaskName());
                            i.putExtra("employee_Name", sch.getEmpName());
                            i.putExtra("schedule_start", startJob);
                            i.putExtra("schedule_stop", stopJob);
                            i.putExtra("schedule_start1", start);
                            i.putExtra("schedule_id", schedule_id);
                            i.putExtra("schedule_id1", sch.getSchedule_id());
                            i.putExtra("emp_name", employee_name);
                            i.putExtra("schedule_stop1", stop);
                            startActivity(i);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject exist;
            try {
                // The body is parsed a second time in its own try, so the offer check runs even
                // when the schedule list failed to parse; a missing "exist" key throws and is only
                // printed.
                exist = new JSONObject(s);
                String offer = exist.getString("exist");
                // The comparison ignores case; when it matches, this dialog opens on top of any
                // list already shown.
                if (offer.equalsIgnoreCase("offer_exist")) {
                    final Dialog customdialog = new Dialog(context);
                    customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    customdialog.setContentView(R.layout.dialog_customer_alert);
                    customdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                    customdialog.setCancelable(false);
                    Button btnDialog = customdialog.findViewById(R.id.customer_alert_btnOk);
                    TextView tvName = customdialog.findViewById(R.id.customer_alert_tvName);
                    tvName.setText(R.string.already_sent_offer);
                    customdialog.show();
                    btnDialog.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            customdialog.dismiss();
                            // After dismissing, the user is sent back, since no new offer can be
                            // made for this shift.
                            onSupportNavigateUp();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
