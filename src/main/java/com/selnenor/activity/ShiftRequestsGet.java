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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.SwapSchedule1;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.SmartApiAsync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shift requests of one kind, the extra "type": swap_sent, swap_received, offer_sent or
 * offer_received. get_request_schedules.php returns all four lists (keys Constants.SWAP_SENT,
 * SWAP_RECEIVED, OFFER_SENT, OFFER_RECEIVED); in a swap the unsuffixed fields are the shift of the
 * employee who asked and the "_2" fields the other one. Sent requests can be cancelled, received
 * swaps accepted or declined, received offers accepted (process_request.php).
 */
public class ShiftRequestsGet extends AppCompatActivity {
    Context context;
    String type;
    TextView titleTv;
    ListView requestsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_sch_requests);
        Toolbar toolbar = findViewById(R.id.swap_get);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        titleTv = findViewById(R.id.shift_title_tv);
        requestsList = findViewById(R.id.list_swap_req);
        loadRequests();
    }

    /**
     * The FCM notification opens this screen with CLEAR_TOP | SINGLE_TOP, so a new type can arrive here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadRequests();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void loadRequests() {
        type = getIntent().getStringExtra("type");
        if ("swap_received".equalsIgnoreCase(type)) {
            titleTv.setText(R.string.received_swap_requests);
        } else if ("offer_sent".equalsIgnoreCase(type)) {
            titleTv.setText(R.string.sent_offer_requests);
        } else if ("offer_received".equalsIgnoreCase(type)) {
            titleTv.setText(R.string.received_offer_requests);
        } else {
            type = "swap_sent";
            titleTv.setText(R.string.sent_swap_requests);
        }
        if (CommonMethod.isOnline(context)) {
            new GetRequestsAsync().execute();
        } else {
            CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
        }
    }

    private String getServiceUrl(ServiceCall sh, boolean process) {
        SQLiteAdapter myDatabase = SQLiteAdapter.getInstance(context);
        UserInfoData c = myDatabase.getuserInfodata();
        String nkey = CommonMethod.getnKey(context);
        if (process) {
            return sh.getProcessRequestSchedules(c.getServerName(), c.getEmployeeNo(), c.getMobilenumber(), nkey, c.getRegPin(), c.getMdId());
        }
        return sh.getRequestSchedules(c.getServerName(), c.getEmployeeNo(), c.getMobilenumber(), nkey, c.getRegPin(), c.getMdId());
    }

    private Dialog showAlert(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView nameTv = dialog.findViewById(R.id.customer_alert_tvName);
        nameTv.setText(message);
        dialog.findViewById(R.id.customer_alert_btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Asks before sending accept, decline or cancel for one request.
     */
    private void confirmProcess(final SwapSchedule1 request, final String action, int messageId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_swap);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView textView = dialog.findViewById(R.id.swap_dailog_tv);
        textView.setText(messageId);
        dialog.findViewById(R.id.swap_no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.swap_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (CommonMethod.isOnline(context)) {
                    new ProcessRequestAsync(request.getSwap_id(), action).execute();
                } else {
                    CommonMethod.showServiceError(context, context.getString(R.string.error_internet_msg));
                }
            }
        });
        dialog.show();
    }

    /** The server's reply to a GET, or null when it did not answer 200. */
    private String reply(ServiceCall sh, String url) {
        String server_respose = sh.getServiceResponse(url, Constants.TIME_OUT_FIVE_SEC, Constants.TIME_OUT_FORTYFIVE_SEC);
        CommonMethod.printLog(context, "request URL " + url);
        CommonMethod.printLog(context, "response " + server_respose);
        return sh.getStatusCode() == 200 ? server_respose : null;
    }

    /** Closes the progress dialog; false when the screen is gone or no reply came (shown as an error). */
    private boolean replyArrived(ProgressDialog progress, String s) {
        if (progress.isShowing()) {
            progress.dismiss();
        }
        if (isFinishing()) {
            return false;
        }
        if (s == null) {
            CommonMethod.showServiceError(context, context.getString(R.string.please_check_internet));
            return false;
        }
        return true;
    }

    class GetRequestsAsync extends AsyncTask<Void, Void, String> {
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(context, "", context.getString(R.string.please_wait), true);
        }

        @Override
        protected String doInBackground(Void... params) {
            ServiceCall sh = new ServiceCall(context);
            return reply(sh, getServiceUrl(sh, false));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!replyArrived(progress, s)) {
                return;
            }
            final List<SwapSchedule1> requests = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(s);
                String key = type.equals("swap_sent") ? Constants.SWAP_SENT : type.equals("swap_received")
                        ? Constants.SWAP_RECEIVED : type.equals("offer_sent") ? Constants.OFFER_SENT : Constants.OFFER_RECEIVED;
                JSONArray array = jsonObject.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject r = array.getJSONObject(i);
                    SwapSchedule1 request = new SwapSchedule1();
                    request.setSwap_id(r.getString(Constants.SWAP_ID));
                    request.setEmpName(r.optString("employee_name"));
                    request.setStartTime(r.optString("start_date"));
                    request.setEndtime(r.optString("end_datetime"));
                    request.setJobId(r.optString("job_id"));
                    request.setJobName(r.optString("job_name"));
                    request.setTaskName(r.optString("task_name"));
                    request.setEmpName2(r.optString("employee_name_2"));
                    request.setStartTime2(r.optString("start_date_2"));
                    request.setEndtime2(r.optString("end_datetime_2"));
                    request.setJobId1(r.optString("job_id_2"));
                    request.setJobName1(r.optString("job_name_2"));
                    request.setTaskName1(r.optString("task_name_2"));
                    requests.add(request);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonMethod.showServiceError(context, context.getString(R.string.server_not_responding_now_please_try_later_));
                return;
            }
            requestsList.setAdapter(new RequestsAdapter(requests));
            if (requests.isEmpty()) {
                int message = type.equals("swap_sent") ? R.string.no_requests_swap_sent : type.equals("swap_received")
                        ? R.string.no_requests_swap_received : type.equals("offer_sent")
                        ? R.string.no_requests_offer_sent : R.string.no_requests_offer_received;
                showAlert(getString(message)).findViewById(R.id.customer_alert_btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * process_request.php with swap_id, action (accept / decline / cancel) and type (swap / offer);
     * tsm_response 0 is success, otherwise the reply's message (or "Failed") is shown.
     */
    class ProcessRequestAsync extends AsyncTask<Void, Void, String> {
        private ProgressDialog progress;
        private String swap_id, action;

        ProcessRequestAsync(String swap_id, String action) {
            this.swap_id = swap_id;
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(context, "", context.getString(R.string.please_wait), true);
        }

        @Override
        protected String doInBackground(Void... params) {
            ServiceCall sh = new ServiceCall(context);
            String url = getServiceUrl(sh, true) + "&swap_id=" + swap_id + "&action=" + action
                    + "&type=" + (type.startsWith("swap") ? "swap" : "offer");
            return reply(sh, url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!replyArrived(progress, s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("tsm_response") == 0) {
                    showAlert(getString(R.string.request_updated));
                    // The schedules' request types changed: sync them again and reload this list.
                    SharedPreferences.Editor editor = getSharedPreferences("appPreference", Context.MODE_PRIVATE).edit();
                    editor.putString("last_schedule_time", "");
                    editor.apply();
                    new SmartApiAsync(context).execute();
                    new GetRequestsAsync().execute();
                } else {
                    showAlert(jsonObject.optString("message", "Failed"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonMethod.showServiceError(context, context.getString(R.string.server_not_responding_now_please_try_later_));
            }
        }
    }

    class RequestsAdapter extends ArrayAdapter<SwapSchedule1> {
        private final SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private final SimpleDateFormat week = new SimpleDateFormat("E");
        private final SimpleDateFormat day = new SimpleDateFormat("dd");
        private final SimpleDateFormat month = new SimpleDateFormat("MMM");
        private final SimpleDateFormat time = new SimpleDateFormat("hh:mm a");

        RequestsAdapter(List<SwapSchedule1> requests) {
            super(context, 0, requests);
        }

        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final SwapSchedule1 r = getItem(position);
            LayoutInflater inflater = LayoutInflater.from(context);
            View row;
            if (type.equals("swap_sent")) {
                row = inflater.inflate(R.layout.swap_req_sent_get, parent, false);
                setShift(row, new int[]{R.id.srs_week1_tv, R.id.srs_day1_tv, R.id.srs_month1_tv, R.id.srs_start_time_tv,
                        R.id.srs_end_time_tv, R.id.srs_location_tv, R.id.srs_tasks_tv, R.id.swapEmp1_sent_get_tv},
                        r.getStartTime(), r.getEndtime(), r.getJobId(), r.getJobName(), r.getTaskName(), r.getEmpName());
                setShift(row, new int[]{R.id.srs_week2_tv, R.id.srs_day2_tv, R.id.srs_month2_tv, R.id.srs_start_time2_tv,
                        R.id.srs_end_time2_tv, R.id.srs_location1_tv, R.id.srs_tasks1_tv, R.id.swapEmp2_sent_get_tv},
                        r.getStartTime2(), r.getEndtime2(), r.getJobId1(), r.getJobName1(), r.getTaskName1(), r.getEmpName2());
                onClick(row, R.id.sssr_cancel_btn, r, "cancel", R.string.cancel_request);
            } else if (type.equals("swap_received")) {
                row = inflater.inflate(R.layout.swap_request_recieved_get, parent, false);
                setShift(row, new int[]{R.id.srr_week1_tv, R.id.srr_day1_tv, R.id.srr_month1_tv, R.id.srr_startTime1_tv,
                        R.id.srr_endTime1_tv, R.id.srr_location_tv, R.id.srr_tasks_tv, R.id.srr_emp1_tv},
                        r.getStartTime(), r.getEndtime(), r.getJobId(), r.getJobName(), r.getTaskName(), r.getEmpName());
                setShift(row, new int[]{R.id.srr_week2_tv, R.id.srr_day2_tv, R.id.srr_month2_tv, R.id.srr_startTime2_tv,
                        R.id.srr_endTime2_tv, R.id.srr_location1_tv, R.id.srr_tasks1_tv, R.id.srr_emp2_tv},
                        r.getStartTime2(), r.getEndtime2(), r.getJobId1(), r.getJobName1(), r.getTaskName1(), r.getEmpName2());
                onClick(row, R.id.srr_accept_btn, r, "accept", R.string.accept_request);
                onClick(row, R.id.srr_decline_btn, r, "decline", R.string.decline_request);
            } else if (type.equals("offer_sent")) {
                row = inflater.inflate(R.layout.offer_sent_shift_requests, parent, false);
                setShift(row, new int[]{R.id.ossr_day1_tv, R.id.ossr_date1_tv, R.id.ossr_month1_tv, R.id.ossr_start_time,
                        0, R.id.ossr_job_tv, R.id.ossr_tasks_tv, 0},
                        r.getStartTime(), r.getEndtime(), r.getJobId(), r.getJobName(), r.getTaskName(), null);
                onClick(row, R.id.ossr_cancel_btn, r, "cancel", R.string.cancel_request);
            } else {
                row = inflater.inflate(R.layout.offer_received_shift_requests, parent, false);
                setShift(row, new int[]{R.id.orsr_day1_tv, R.id.orsr_date1_tv, R.id.orsr_month1_tv, R.id.orsr_start_time_tv,
                        0, R.id.orsr_job_tv, R.id.orsr_tasks_tv, 0},
                        r.getStartTime(), r.getEndtime(), r.getJobId(), r.getJobName(), r.getTaskName(), null);
                onClick(row, R.id.orsr_accept_btn, r, "accept", R.string.accept_request);
            }
            return row;
        }

        private void onClick(View row, int buttonId, final SwapSchedule1 request, final String action, final int messageId) {
            row.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmProcess(request, action, messageId);
                }
            });
        }

        /**
         * ids: weekday, day of month, month, start time, end time (0: "start - end" in the start
         * view), job, task (hidden when there is none), employee (0: none).
         */
        private void setShift(View row, int[] ids, String start, String end, String jobId, String jobName,
                              String taskName, String empName) {
            Date startDate = null, endDate = null;
            try {
                startDate = input.parse(start);
                endDate = input.parse(end);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (startDate != null) {
                ((TextView) row.findViewById(ids[0])).setText(week.format(startDate));
                ((TextView) row.findViewById(ids[1])).setText(day.format(startDate));
                ((TextView) row.findViewById(ids[2])).setText(month.format(startDate));
                String startTime = time.format(startDate);
                if (ids[4] == 0) {
                    ((TextView) row.findViewById(ids[3])).setText(endDate == null ? startTime : startTime + " - " + time.format(endDate));
                } else {
                    ((TextView) row.findViewById(ids[3])).setText(startTime);
                    ((TextView) row.findViewById(ids[4])).setText(endDate == null ? "" : time.format(endDate));
                }
            }
            ((TextView) row.findViewById(ids[5])).setText(jobId + " - " + jobName);
            TextView taskTv = row.findViewById(ids[6]);
            if (taskName.isEmpty() || taskName.equalsIgnoreCase("No task")) {
                taskTv.setVisibility(View.GONE);
            } else {
                taskTv.setText(taskName);
            }
            if (ids[7] != 0) {
                ((TextView) row.findViewById(ids[7])).setText(empName);
            }
        }
    }
}
