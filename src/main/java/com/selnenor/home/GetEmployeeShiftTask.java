/*
 * Records an employee break by sending it to the company server or, when that is not possible,
 * saving it as a local log record for later sync. onPreExecute shows a progress dialog and starts
 * an 8-second timer. doInBackground builds the break record, stores job, task, mileage and notes
 * in shared preferences, and calls the server only when online, not syncing and with no unsynced
 * records; otherwise it returns -1. onPostExecute saves the record locally on -1, while the timer
 * path does the same through the private cancel(). Both paths end by setting punchIn_status from
 * SelneNorData.ATCH_SWITCH.
 */
package com.selnenor.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import org.json.JSONObject;

public class GetEmployeeShiftTask extends AsyncTask<String, Void, Integer>
{

	/**
	 * Holds the message chosen from the HTTP status or exception; it keeps this default until a
	 * failure replaces it.
	 */
	private String strResponse = "Please try again";
	private String serverRespose;
	private int responseCode;
	private Activity context;

	private String countrycode = "";
	private String phone_number,employeeNumber, companyServerName, mdId, regPin;

	private String checkout;
	private String validate_mobilic;
	private String jobNumber;
	private String taskNumber;
	private String mileage;
	private String noteText;
	private String timestamp;
	private LogData breakShiftData;
	private String break_duration;
	private AppSession appSession;

	private String breakstarttime;
	private GetEmployeeShiftTask thisObject;
	/**
	 * Written on the background thread just before the network call and read by the timer on the
	 * main thread, so it is volatile.
	 */
	private volatile boolean requestSent;
	private LogStatusInfo logStausData;
	private SelneNorData selneNorData;
	
	private SQLiteAdapter mySQLiteAdapter;

	private ProgressDialog progressDialog;

	private SharedPreferences appPreferences;
	private SharedPreferences.Editor editor;
	private String lastpunchintime;

	/**
	 * A jobNumber or taskNumber of "-1" means none and is turned into null before use.
	 */
	public GetEmployeeShiftTask(Activity context, String checkout,
			String jobNumber, String taskNumber, String break_duration,
			String noteText, String mileage, String breakstarttime, String validate_mobilic) 
	{

		this.context = context;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.break_duration = break_duration;
		this.breakstarttime = breakstarttime;
		this.selneNorData = (SelneNorData) context.getApplicationContext();
		this.mileage = mileage;
		this.noteText = noteText;
		this.validate_mobilic = validate_mobilic;
		this.breakShiftData = new LogData();
		// Gives the timer's anonymous class a handle to this task for its status checks and
		// cancellation.
		this.thisObject = this;

		mySQLiteAdapter = SQLiteAdapter.getInstance(context);

		this.appSession = new AppSession(context);

		appPreferences = context.getSharedPreferences("appPreference", 0);
		editor = appPreferences.edit();
		editor.apply();
	}

	/**
	 * Timer fallback that repeats the record building from doInBackground and inserts the break
	 * locally, because onPostExecute does not run after cancel(true).
	 */
	private void cancel()
	{
		if (this.progressDialog != null && this.progressDialog.isShowing()) 
		{
			this.progressDialog.dismiss();
		}

		if (this.jobNumber != null	&& this.jobNumber.equalsIgnoreCase("-1"))
		{
			this.jobNumber = null;
		}
		this.breakShiftData.jobNo = this.jobNumber;

		if (this.taskNumber != null && this.taskNumber.equalsIgnoreCase("-1"))
		{
			this.taskNumber = null;
		}
		this.breakShiftData.taskNo = this.taskNumber;
		this.breakShiftData.userLatitude = "0.0";
		this.breakShiftData.userLongitude = "0.0";
		// The record gets fixed URL-encoded placeholder texts, while the preferences below keep
		// the real mileage and notes.
		this.breakShiftData.mileage = "Break%20Mileage";
		this.breakShiftData.notes = "Break%20Notes";

		this.breakShiftData.radius = "1000";

		breakShiftData.timeStamp = CommonMethod.converToUTC(breakstarttime);

		// With break_duration "15", this gives "Break,15," followed by the start time converted to
		// UTC.
		this.breakShiftData.userAction = "Break,"+ this.break_duration + "," + CommonMethod.converToUTC(breakstarttime);

		editor.putString("job_number", jobNumber);
		editor.putString("task_number", taskNumber);
		editor.putString("mileage", this.mileage);
		editor.putString("notes", this.noteText);
		editor.putBoolean("punchIn_status", true);
		editor.apply();

		// Insert Break Data
		mySQLiteAdapter.insertLogData(breakShiftData);
		
		// Replaces the true written above, so the final punchIn_status follows ATCH_SWITCH.
		if(SelneNorData.ATCH_SWITCH){
			
			editor.putBoolean("punchIn_status", true);
		}else {
			
			editor.putBoolean("punchIn_status", false);
		}
	
		
		editor.apply();

	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		this.progressDialog = ProgressDialog.show(context, "",context.getString(R.string.adding_break), true);

		// Cancel the task and store the break locally if its request has not been sent within 8
		// seconds. A request already sent is left to its own timeout, since the server may still
		// record the break.
		new CountDownTimer(8000, 8000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{

			}

			@Override
			public void onFinish()
			{
				// Cancels only a task whose request has not been sent, so a break is never both
				// posted and stored locally by this path.
				if (!requestSent && (thisObject.getStatus() == AsyncTask.Status.RUNNING
						|| thisObject.getStatus() == AsyncTask.Status.PENDING))
				{
					// Calls AsyncTask.cancel(boolean) first to stop onPostExecute, then the
					// private no-argument cancel() to save the break locally.
					thisObject.cancel(true);
					thisObject.cancel();
				}

			}
		}.start();

	}

	@Override
	protected Integer doInBackground(String... params)
	{
		// Reads the employee, server and device details that go into the request URL.
		UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();

		employeeNumber = userInfoData.getEmployeeNo();
		companyServerName = userInfoData.getServerName();
		mdId = userInfoData.getMdId();
		regPin = userInfoData.getRegPin();

		phone_number = userInfoData.getMobilenumber();
		countrycode = userInfoData.getCountryCode();

		if (this.jobNumber != null && this.jobNumber.equalsIgnoreCase("-1"))
		{
			this.jobNumber = null;
		}
		this.breakShiftData.jobNo = this.jobNumber;

		if (this.taskNumber != null && this.taskNumber.equalsIgnoreCase("-1"))
		{
			this.taskNumber = null;
		}
		this.breakShiftData.taskNo = this.taskNumber;
		this.breakShiftData.userLatitude = "0.0";
		this.breakShiftData.userLongitude = "0.0";
		this.breakShiftData.mileage = "Break%20Mileage";
		this.breakShiftData.notes = "Break%20Notes";

		this.breakShiftData.radius = "1000";

		breakShiftData.timeStamp = CommonMethod.converToUTC(breakstarttime);

		this.breakShiftData.userAction = "Break,"+ this.break_duration + "," + CommonMethod.converToUTC(breakstarttime);

		editor.putString("job_number", jobNumber);
		editor.putString("task_number", taskNumber);
		editor.putString("mileage", mileage);
		editor.putString("notes", noteText);
		editor.putBoolean("punchIn_status", true);
		editor.apply();

		LogEventData logEventData = mySQLiteAdapter.getLastEvent();

		// Update Break details in unsync record
		mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		// Marks the last logged event, found by its date_time, as having its break updated.
		mySQLiteAdapter.IsBreakUpdated("yes", logEventData.getDate_time());

		// Returns -1 when a sync is running, when the device is offline, or when unsynced records
		// remain; in each case onPostExecute stores the break locally.
		if (!selneNorData.isSyncing()&& CommonMethod.isOnlineStatus(context))
		{
			if (mySQLiteAdapter.getUnSyncRecord() > 0)
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}

		ServiceCall sc = new ServiceCall(context);

		// Converts the start time to UTC and encodes spaces as %20 for the URL; this overwrites
		// the field.
		breakstarttime = CommonMethod.converToUTC(breakstarttime);
		breakstarttime = breakstarttime.replace(" ", "%20");
		String strURL = sc.getEmployeeShiftURL(companyServerName, this.employeeNumber, checkout, jobNumber, taskNumber,
				mdId, break_duration, breakstarttime, regPin, mileage, noteText, CommonMethod.getnKey(context),
				phone_number, countrycode, validate_mobilic);
		CommonMethod.printLog(context, strURL);
		try
		{

			// Set before the call so the timer stops cancelling once the request may have reached
			// the server.
			requestSent = true;
			serverRespose = sc.getServiceResponse(strURL, 5000, 45000);
			responseCode = sc.getStatusCode();

			if (responseCode == 200)
			{
				JSONObject jsonobject = new JSONObject(serverRespose);
				// Returns the server's tsm_response; any value other than -1 skips the local
				// insert.
				return jsonobject.getInt("tsm_response");

			}

			// Task failed with error
			else if (responseCode == 404)
			{
				// Each failure status sets its own message and falls through to the final return
				// of -1.
				strResponse = context.getString(R.string.server_not_found);

			}
			else if (responseCode == 500)
			{
				strResponse = context.getString(R.string.server_error);

			}

			else
			{
				strResponse = context.getString(R.string.please_check_internet);			}
		} catch (Exception e)
		{

			// Network errors and JSON parse errors both end here and lead to -1.
			strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);

			e.printStackTrace();
		}

		return -1;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);

		if (this.progressDialog != null && this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}

		// Stores the break locally when the server was skipped, failed, or replied with -1.
		if (result == -1)
		{
			if (breakShiftData != null)
			{
				// Insert Break Data
				mySQLiteAdapter.insertLogData(breakShiftData);
			}
		}

		// Runs for every result, so punchIn_status always ends equal to ATCH_SWITCH.
		if (SelneNorData.ATCH_SWITCH) {

			editor.putBoolean("punchIn_status", true);
		} else {

			editor.putBoolean("punchIn_status", false);
		}
		editor.apply();

	}

}
