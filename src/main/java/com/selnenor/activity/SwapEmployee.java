/*
 * Shows two shifts side by side and sends a request to swap them to the company server. onCreate
 * reads both shifts' job, task, start and stop text and schedule ids from the launching intent. It
 * turns the times into day, weekday, month and clock labels and wires the Swap button. Confirming
 * the dialog runs SwapAsynch1, which reads the stored user record, calls the swap service off the
 * main thread, then shows the swap_req outcome in a dialog that leads back to Navigation_drawer.
 * The fields employee_name, schedule_id and schedule_id1 are set in onCreate and read by the task
 * when it runs.
 */
package com.selnenor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.SmartApiAsync;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SwapEmployee extends AppCompatActivity {

    /**
     * Unsuffixed fields are bound to the layout's ...1 views and show the shift from the
     * unsuffixed extras. Fields ending in 1 are bound to the ...2 views and show the shift from
     * the extras ending in 1. emp1Tv shows the stored user name and emp2Tv the employee_Name
     * extra.
     */
    TextView jobTv,emp2Tv,taskTv,emp1Tv,dayTv,weekTv,monthTv,startTimeTv,endTimeTv,job1Tv,task1Tv,day1Tv,week1Tv,month1Tv,endTime1Tv,startTime1Tv;
    Button SwapBtn;
    Context context;

    /**
     * employee_name holds the emp_name extra and is the name sent in the swap request. schedule_id
     * and schedule_id1 identify the two shifts in that request.
     */
    String employee_name,schedule_id,schedule_id1;

    private SharedPreferences appPreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_employee);
        context = SwapEmployee.this;
        // This local employee_name shadows the field: it holds the employee_Name extra and is only
        // displayed.
        String job,employee_name,task,schedule_time,end_time,job1,emp1,task1,schedule_time1,end_time1;

        // The two shifts arrive as parallel extras: unsuffixed keys for one, keys ending in 1 for
        // the other.
        Bundle bundle = getIntent().getExtras();
        job = bundle.getString("job");
        employee_name = bundle.getString("employee_Name");

        job1 = bundle.getString("job1");
        task1 = bundle.getString("task1");
        task = bundle.getString("task");
        schedule_time = bundle.getString("schedule_start");
        end_time = bundle.getString("schedule_stop");

        schedule_time1 = bundle.getString("schedule_start1");
        end_time1 = bundle.getString("schedule_stop1");

        // Assigned to the field rather than the local, so SwapAsynch1 sends this value, not the
        // displayed one.
        this.employee_name = bundle.getString("emp_name");


        schedule_id = bundle.getString("schedule_id");
        schedule_id1 = bundle.getString("schedule_id1");





        jobTv = findViewById(R.id.swapJob1_tv);
        emp2Tv = findViewById(R.id.swapEmp_tv2);
        taskTv = findViewById(R.id.swapTask1_tv);
        emp1Tv = findViewById(R.id.swapEmp_tv1);
        dayTv = findViewById(R.id.date_of_month1);
        weekTv = findViewById(R.id.day_of_week1);
        monthTv = findViewById(R.id.month_name1);
        startTimeTv = findViewById(R.id.start_time_swapTv1);
        endTimeTv = findViewById(R.id.end_time_swapTv1);
        job1Tv = findViewById(R.id.swapJob2_tv);
        task1Tv = findViewById(R.id.swapTask2_tv);
        SwapBtn = findViewById(R.id.swap_Btn);
        Toolbar toolbar = findViewById(R.id.swap_shifts);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        day1Tv = findViewById(R.id.date_of_month2);
        week1Tv = findViewById(R.id.day_of_week2);
        month1Tv = findViewById(R.id.month_name2);
        startTime1Tv = findViewById(R.id.start_time_swapTv2);
        endTime1Tv = findViewById(R.id.end_time_swapTv2);



        // The same appPreference file is later edited by onPostExecute; a missing emp_name shows
        // as an empty string.
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        emp1 = appPreferences.getString("emp_name","");


        String dayOfTheWeek1, dayOfTheMonth1, month1, startTime1 ,dayOfTheWeek, dayOfTheMonth, month, endTime1 , endTime,startTime;

        // Shift times come in as text in this pattern, and each parsed Date is reformatted below.
        // For a time part of 14:30:00, hh:mm a gives 02:30 PM, and dd pads day 5 to 05. Weekday
        // and month names follow the device's default locale.
        DateFormat inputFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date_1 = null;
        try {
            date_1 = inputFormat1.parse(schedule_time1);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        DateFormat weekdayFormat = new SimpleDateFormat("E");
        DateFormat dayOfMonthFormat = new SimpleDateFormat("dd");
        DateFormat monthFormat = new SimpleDateFormat("MMM");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a");


        // The shift ending in 1 fills the ...2 views. Only its start supplies day, weekday and
        // month; its end contributes just a clock time.
        dayOfTheWeek1 = weekdayFormat.format(date_1);
        dayOfTheMonth1 = dayOfMonthFormat.format(date_1);
        month1 = monthFormat.format(date_1);
        startTime1 = timeFormat.format(date_1);

        Date date_2 = null;
        try {
            date_2 = inputFormat1.parse(end_time1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        endTime1 = timeFormat.format(date_2);



        Date date_23 = null;
        try {
            date_23 = inputFormat1.parse(schedule_time);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // The unsuffixed shift fills the ...1 views in the same way, with day, weekday and month
        // taken from its start.
        dayOfTheWeek = weekdayFormat.format(date_23);
        dayOfTheMonth = dayOfMonthFormat.format(date_23);
        month = monthFormat.format(date_23);
        startTime = timeFormat.format(date_23);

        Date date_24 = null;
        try {
            date_24 = inputFormat1.parse(end_time);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        endTime = timeFormat.format(date_24);


        emp2Tv.setText(employee_name);
        emp1Tv.setText(emp1);
        jobTv.setText(job);
        dayTv.setText(dayOfTheMonth);
        weekTv.setText(dayOfTheWeek);
        monthTv.setText(month);
        startTimeTv.setText(startTime);
        endTimeTv.setText(endTime);

        day1Tv.setText(dayOfTheMonth1);
        week1Tv.setText(dayOfTheWeek1);
        month1Tv.setText(month1);
        startTime1Tv.setText(startTime1);
        endTime1Tv.setText(endTime1);
        job1Tv.setText(job1);

        // The two tasks use different "no task" markers: task is hidden when empty, task1 when it
        // reads "0 - No task" in any letter case.
        if (task.isEmpty()) {
            taskTv.setVisibility(View.GONE);
        } else {
            taskTv.setText(task);
        }

        if (task1.equalsIgnoreCase("0 - No task")) {
            task1Tv.setVisibility(View.GONE);
        } else {
            task1Tv.setText(task1);

        }








        // The swap only proceeds online; offline, an error is shown and no dialog opens.
        SwapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonMethod.isOnline(context)){
                    final Dialog dialog = new Dialog(SwapEmployee.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dailog_swap);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // Not cancelable, so the user has to answer with one of the two buttons.
                    dialog.setCancelable(false);

                    Button okbtn = dialog.findViewById(R.id.swap_ok_btn);
                    Button nobtn = dialog.findViewById(R.id.swap_no_btn);
                    TextView textView = dialog.findViewById(R.id.swap_dailog_tv);
                    textView.setText(R.string.swap_this_shift);
                    dialog.show();

                    nobtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Declining returns to Navigation_drawer with extra Schedule set to 2
                            // and action Schedule. The result dialog uses the same target for
                            // every outcome except success.
                            Intent mIntent = new Intent(SwapEmployee.this, Navigation_drawer.class);
                            mIntent.putExtra("Schedule", 2);
                            mIntent.setAction("Schedule");
                            startActivity(mIntent);

                        }
                    });


                    okbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The activity is passed as the task's context. Being an inner class,
                            // the task also reads employee_name and both schedule ids straight
                            // from this activity.
                            new SwapAsynch1(SwapEmployee.this).execute();

                            dialog.dismiss();

                        }
                    });
                    }else{
                    CommonMethod.showServiceError(context,context.getString(R.string.error_internet_msg));
                }
            }
        });


    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like back; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }


    /**
     * Non-static inner task that keeps a reference to the activity so it can call
     * getSharedPreferences and startActivity. It shows a progress dialog, performs the network
     * call in the background, then shows the result dialog on the main thread.
     */
    class SwapAsynch1 extends AsyncTask<Void, Void, String> {
        private int responseCode;
        String nkey = "";
        private String mdId,serverRespose,regPin;
        private ProgressDialog progressDialog;
        private String emp,phNo;
        JSONObject jsonObject ;
        private SQLiteAdapter mySQLiteAdapter;
        private String companyServerName;
        private SharedPreferences appPreferences;
        private SharedPreferences.Editor editor;
        /**
         * Message shown if onPostExecute cannot parse the result. doInBackground may replace it.
         */
        private String strResponse = "Please try again";
        Context context;

        public SwapAsynch1(Context context) {
            this.context =context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate progress dialog. It is cancelled in doInBackground on an HTTP 200 and
            // otherwise dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait), true);
        }

        @Override
        protected String doInBackground(Void... param) {
            // Phone number, registration pin, md id and server name come from the stored user
            // record; nkey comes from CommonMethod.
            mySQLiteAdapter = SQLiteAdapter.getInstance(context);
            UserInfoData userData = mySQLiteAdapter.getuserInfodata();
            phNo = userData.getMobilenumber();
            emp = userData.getEmp_name();
            regPin = userData.getRegPin();
            mdId = userData.getMdId();
            nkey = CommonMethod.getnKey(context);
            companyServerName = userData.getServerName();

            ServiceCall userLoginStatusCall = new ServiceCall(context);
            // The URL carries the field employee_name and both schedule ids, so the request
            // targets the two shifts shown on screen.
            String urlstring = userLoginStatusCall.getSwapRequest(companyServerName, employee_name, phNo, nkey,schedule_id,schedule_id1,regPin,mdId);


            try {
                // Connect and read timeouts come from Constants. Only JSONException is caught in
                // this block.
                serverRespose = userLoginStatusCall.getServiceResponse(urlstring, Constants.TIME_OUT_FIVE_SEC, Constants.TIME_OUT_FORTYFIVE_SEC);
                responseCode = userLoginStatusCall.getStatusCode();
                CommonMethod.printLog(context, "swap request URL "+urlstring);
                CommonMethod.printLog(context, "response "+serverRespose);
                // Only a 200 response is parsed here. Any other status leaves strResponse at its
                // default, but the body is still returned.
                if (responseCode == 200) {
                    progressDialog.cancel();
                    jsonObject = new JSONObject(serverRespose);
                    // A tsm_response of 0 leaves strResponse unchanged. Any other value picks a
                    // failure string, which is shown only if onPostExecute cannot read swap_req.
                    int loginStatus = jsonObject.getInt("tsm_response");
                    if (loginStatus != 0) {
                        if (responseCode == 404) {
                            strResponse = context.getString(R.string.server_not_found);
                        } else if (responseCode == 500) {
                            strResponse = context.getString(R.string.server_error);
                        } else
                            strResponse = context.getString(R.string.please_check_internet);

                    }
                    CommonMethod.printLog(context, "SmartAPIResponse" + loginStatus);
                }
            } catch (JSONException ex) {
                strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
                ex.printStackTrace();
            }

            // The raw body is returned even when the status was not 200 or the JSON failed to
            // parse; onPostExecute decides what to show from it.
            return serverRespose;
        }

            @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null body is treated as a connection problem, and no result dialog is built.
            if (result == null) {
                CommonMethod.showServiceError(context, context.getString(R.string.please_check_internet));
                return;
            }
            // This is the same preference file onCreate reads. The editor is kept in a field so
            // the success button's handler can use it after this method returns.
            appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
            editor = appPreferences.edit();

            try {
                JSONObject jsonObject =new JSONObject(result);
                // swap_req picks the dialog text: conflict, success, swap_exist, or anything else
                // shown as Failed. A body that is not JSON, or has no swap_req key, goes to the
                // catch below.
                String status =jsonObject.getString("swap_req");

                final Dialog dialog = new Dialog(SwapEmployee.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_customer_alert);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);

                Button okbtn = dialog.findViewById(R.id.customer_alert_btnOk);
                TextView nameTv = dialog.findViewById(R.id.customer_alert_tvName);

                // All status comparisons ignore case, so "Conflict" and "conflict" take the same
                // branch.
                if(status.equalsIgnoreCase("conflict")){
                    nameTv.setText(R.string.conflict);
                    dialog.show();
                    okbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent mIntent = new Intent(context, Navigation_drawer.class);
                            mIntent.putExtra("Schedule", 2);
                            mIntent.setAction("Schedule");
                            startActivity(mIntent);

                        }
                    });

                }else if (status.equalsIgnoreCase("success")){
                    nameTv.setText(R.string.req_sent_success);
                    dialog.show();

                    okbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Success is the only outcome that opens Navigation_drawer without the
                            // Schedule extra and action. It then blanks last_schedule_time and
                            // starts SmartApiAsync with the same context.
                            Intent mIntent = new Intent(context, Navigation_drawer.class);
                            startActivity(mIntent);
                            editor.putString("last_schedule_time","");
                            editor.apply();
                            new SmartApiAsync(context).execute();
                        }
                    });

                }
                else if(status.equalsIgnoreCase("swap_exist")){
                    nameTv.setText(R.string.already_sent_swap);
                    dialog.show();

                    okbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent mIntent = new Intent(context, Navigation_drawer.class);
                            mIntent.putExtra("Schedule", 2);
                            mIntent.setAction("Schedule");
                            startActivity(mIntent);

                        }
                    });

                }
                else{
                    // Any unrecognised swap_req value shows this fixed text and returns to the
                    // schedule the same way as conflict.
                    nameTv.setText("Failed");
                    dialog.show();

                    okbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent mIntent = new Intent(context, Navigation_drawer.class);
                            mIntent.putExtra("Schedule", 2);
                            mIntent.setAction("Schedule");
                            startActivity(mIntent);

                        }
                    });


                }

            } catch (JSONException e) {
                // A failed parse shows strResponse: either its default text or the message chosen
                // in doInBackground.
                e.printStackTrace();
                CommonMethod.showServiceError(context, strResponse);
            }

            // Called last, after the dialog and its button handlers are set up.
            super.onPostExecute(result);
        }
    }


}
