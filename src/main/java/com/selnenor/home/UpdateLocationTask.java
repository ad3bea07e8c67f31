/*
 * Sends one location fix to the server in the background and, when that cannot be done, stores it
 * in the local database instead. The constructor turns the coordinates into strings, onPreExecute
 * arms an 8-second timer, doInBackground posts the fix and returns the server's tsm response or
 * -1, and onPostExecute saves locally on -1. If the timer fires first, the task is cancelled and
 * the private cancel() does the same local save, because a cancelled AsyncTask skips
 * onPostExecute. The location strings, timestamp and log_id are fields that all these steps share.
 */
package com.selnenor.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class UpdateLocationTask extends AsyncTask<String, Void, Integer> {
	private Context context;
	private String employeeNumber;
	private String companyServerName;
	private String mdId;
	private String regPin;
	/**
	 * Decimal strings of the fix, or all three null when either coordinate is exactly zero; null
	 * is passed on both to the URL builder and to the local update.
	 */
	private String cLatitute, cLongitute, sAccuracy;
	private String phone_number;
	private SQLiteAdapter mySQLiteAdapter;
	private String jobNumber;
	private String taskNumber;
	private String serverRespose;
	private String log_id;
	private int responseCode;
	private String timestamp;
	/**
	 * Copy of timestamp with each space turned into %20 for the request URL; the local saves keep
	 * the raw timestamp.
	 */
	private String jobTimeStamp = "";
	private String countrycode = "";
	private String gps_signal;
	private LogStatusInfo logStausData;
	private String logInOut;
	private String notes;
	LogEventData logEventData;
	private String noLocationAcquired;
	/**
	 * Lets the anonymous timer in onPreExecute reach this task to check its status and cancel it.
	 */
	public UpdateLocationTask thisObject;
	private boolean isOnline;

	SharedPreferences appPreferences;
	SharedPreferences.Editor editor;

	/**
	 * Update Location
	 */

	@Override
	protected Integer doInBackground(String... params) {

		mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		int status = -1;
		// Any app status other than 1 skips the upload and returns -1, so onPostExecute stores the
		// fix locally.
		int onlineStatus = new AppSession(context).getAppStatus();
		if (onlineStatus != 1) {
			CommonMethod.printLog(context, "update location 141");
			return status;
		}

		UserInfoData userInfo = mySQLiteAdapter.getuserInfodata();
		employeeNumber = userInfo.getEmployeeNo();
		companyServerName = userInfo.getServerName();
		mdId = userInfo.getMdId();
		regPin = userInfo.getRegPin();
		phone_number = userInfo.getMobilenumber();
		countrycode = userInfo.getCountryCode();
		if (countrycode == null) {
			countrycode = "";
		}
		// A job or task number of -1 is sent as 0; null is left as it is.
		if (jobNumber != null && jobNumber.equalsIgnoreCase("-1")) {
			jobNumber = "0";
		}
		if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
			taskNumber = "0";
		}

		logEventData = mySQLiteAdapter.getLastEvent();

		// Picks the log id in order: the value given to the constructor, then the saved
		// previous_log_id when ATCH_SWITCH is on, then the id of the last logged event; null, "0"
		// and "" all count as missing. For example, "0" with a stored previous id of "" falls
		// through to the last event's id, and if that is "0" too the result is "".
		if (log_id == null || log_id.equalsIgnoreCase("0")
				|| log_id.equalsIgnoreCase("")) {

			if (SelneNorData.ATCH_SWITCH) {

				log_id = appPreferences.getString("previous_log_id", "0");
			}

			if (log_id == null || log_id.equalsIgnoreCase("0")
					|| log_id.equalsIgnoreCase("")) {
				log_id = logEventData.getLogId();
				if (log_id == null || log_id.equalsIgnoreCase("0")
						|| log_id.equalsIgnoreCase("")) {

					log_id = "";
				}
			}

		}

		ServiceCall call = new ServiceCall(context);
		// For example "A B" becomes "A%20B"; a null timestamp leaves jobTimeStamp as "".
		if (timestamp != null)
			jobTimeStamp = timestamp.replace(" ", "%20");

		if (isOnline) {

			try {

				String jobUpdateUrl = call.getLocationAppUpdate(
						companyServerName, employeeNumber, jobNumber,
						jobTimeStamp, mdId, regPin, cLatitute, cLongitute,
						sAccuracy, CommonMethod.getnKey(context), phone_number,
						gps_signal, log_id, noLocationAcquired, countrycode);

				String[] responce = CommonMethod
						.sendLocalAppSettingViaPost(context, jobUpdateUrl,
								false, "location_update", "", gps_signal, "");

				// The helper's slot 0 holds the HTTP status and slot 1 the body; a non-numeric
				// status or an unparsable body throws into the catch, giving -1.
				responseCode = Integer.valueOf(responce[0]);
				serverRespose = responce[1];
				logStausData = new LasLogStatusParsing()
						.getData(serverRespose);
				int tsmResponse = logStausData.getTsm_response();
				// Only HTTP 200 returns the server's tsm response; any other status falls through
				// to -1 even though the body was parsed.
				if (responseCode == 200) {
					return tsmResponse;
				}
			} catch (Exception e) {
				CommonMethod.printLog(context, "update location 209"
						+ e.getMessage());
				e.printStackTrace();
			}

		}
		CommonMethod.printLog(context, "update location 213");
		return status;

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// Only -1 leads to local storage; any tsm response from a 200 reply is left alone here.
		if (result == -1) {
			mySQLiteAdapter = SQLiteAdapter.getInstance(context);
			CommonMethod.printLog(context, "UPDATE LOCATION TASK postexecute");
			ArrayList<LogData> list = mySQLiteAdapter.getUnSyncLogData();
			LogEventData lastLogEvent = mySQLiteAdapter.getLastEvent();

			if (lastLogEvent.getPunched_status().equals("LOG IN"))
				logInOut = "Log%20in";
			else
				logInOut = "Log%20out";

			CommonMethod.printLog(context,
					"UPDATE LOCATION TASK  notes" + lastLogEvent.getLastNotes()
							+ "   " + timestamp + "  " + notes);
			// A new log row is built from the last event, with this fix's notes and timestamp,
			// only when no unsynced log rows are queued.
			if (list.size() == 0) {
				LogData logData = CommonMethod.getOnlineLogData(
						lastLogEvent.getJob_number(),
						lastLogEvent.getTask_number(), "", notes, logInOut,
						timestamp, "", "", "", "",
						lastLogEvent.getLogId(), lastLogEvent.getIsLoneworker(), "");
				CommonMethod
						.printLog(context, "UPDATE LOCATION TASK insertLogData ");
				mySQLiteAdapter.insertLogData(logData);
			}

			CommonMethod.printLog(context,
					"locations issue UPDATE LOCATIONTASK 195" + cLatitute + " "
							+ cLongitute + " " + sAccuracy + "  " + timestamp
							+ "  " + timestamp + "  size  " + list.size()
							+ " lastLogEventtime"
							+ lastLogEvent.getDate_time());
			// The fix itself is written locally with the raw timestamp and the resolved log_id.
			mySQLiteAdapter.updatLocation(timestamp, cLatitute, cLongitute,
					sAccuracy, gps_signal, noLocationAcquired, log_id);
		}
	}

	public UpdateLocationTask(Context context, String jobNumber,
			String taskNumber, double cLatitiute, double cLongitute,
			float cAccuracy, String timestamp, int serverlogid,
			boolean isOnline, String gps_signal, String log_id,
			String noLocationAcquired, String notes) {
		super();
		this.context = context;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.timestamp = timestamp;

		this.isOnline = isOnline;

		this.gps_signal = gps_signal;
		this.log_id = log_id;
		this.noLocationAcquired = noLocationAcquired;
		this.thisObject = this;
		this.notes = notes;
		appPreferences = context.getSharedPreferences("appPreference", 0);
		editor = appPreferences.edit();
		editor.apply();

		try {
			// A fix with either coordinate exactly 0 counts as no fix: latitude 0.0 with longitude
			// 12.5 leaves all three strings null, while 51.5 and -0.1 become "51.5" and "-0.1".
			if (!(cLatitiute == 0) && !(cLongitute == 0)) {
				this.cLatitute = String.valueOf(cLatitiute);
				this.cLongitute = String.valueOf(cLongitute);
				this.sAccuracy = String.valueOf(cAccuracy);
			} else {
				this.cLatitute = null;
				this.cLongitute = null;
				this.sAccuracy = null;
			}
			CommonMethod.printLog(context,
					"locations issue UPDATE LOCATIONTASK56" + cLatitute + " "
							+ this.cLongitute + " " + sAccuracy + "  " + timestamp
							+ "  " + noLocationAcquired + "  " + gps_signal);
		} catch (Exception e) {
			this.cLatitute = null;
			this.cLongitute = null;
			this.sAccuracy = null;
		}
	}

	/**
	 * Same local save as the -1 branch of onPostExecute, run on the main thread by the timer right
	 * after cancel(true); log_id is whatever doInBackground had resolved by then, or the
	 * constructor's value.
	 */
	private void cancel() {

		mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		CommonMethod.printLog(context, "UPDATE LOCATION TASK Cancelled");
		ArrayList<LogData> list = mySQLiteAdapter.getUnSyncLogData();
		LogEventData lastLogEvent = mySQLiteAdapter.getLastEvent();

		if (lastLogEvent.getPunched_status().equals("LOG IN"))
			logInOut = "Log%20in";
		else
			logInOut = "Log%20out";

		if (list.size() == 0) {
			LogData logData = CommonMethod.getOnlineLogData(
					lastLogEvent.getJob_number(),
					lastLogEvent.getTask_number(), "", notes, logInOut,
					timestamp, "", "", "", "", lastLogEvent.getLogId(), lastLogEvent.getIsLoneworker(), "");
			mySQLiteAdapter.insertLogData(logData);
			CommonMethod.printLog(context, "Last Log id1"
					+ lastLogEvent.getLogId() + "   " + "notes " + notes + "   "
					+ timestamp);
		}
		CommonMethod.printLog(context,
				"locations issue UPDATE LOCATIONTASK" + cLatitute + " "
						+ cLongitute + " " + sAccuracy + "  " + timestamp
						+ "  " + noLocationAcquired + "  size   " + list.size()
						+ " lastLogEventtime" + lastLogEvent.getDate_time());
		mySQLiteAdapter.updatLocation(timestamp, cLatitute, cLongitute,
				sAccuracy, gps_signal, noLocationAcquired, log_id);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// One 8-second step with no ticks, so only onFinish acts. If doInBackground is still
		// pending or running then, cancel(true) keeps onPostExecute from running and cancel()
		// stores the fix locally instead.
		new CountDownTimer(8000, 8000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// stop the task if it is still pending or running
				if (thisObject.getStatus() == AsyncTask.Status.RUNNING
						|| thisObject.getStatus() == AsyncTask.Status.PENDING) {
					thisObject.cancel(true);
					thisObject.cancel();
				}
			}
		}.start();

	}

}
