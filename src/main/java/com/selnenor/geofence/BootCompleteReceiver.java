/*
 * Restores the app's background work after the device boots, following the same log-in versus
 * punch-in split as the package-replaced receiver. It also sets the repeat sync service for every
 * broadcast it receives. When the stored punchIn_status is true, it starts getShutdownTask to
 * report a "Phone Reboot" event. That task collects location and job data in onPreExecute, posts
 * the event in doInBackground, and stores it as a local log record when the server reply is not 0
 * or a 10-second timer cancels it. The task reads the outer receiver's context, preferences, job
 * and task numbers, so those fields must be set before it runs.
 */
package com.selnenor.geofence;

import android.Manifest;
import com.selnenor.data.Constants;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.SchedulingPunchOutBroadcastReciever;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.SmartApiAsync;
import com.selnenor.util.AppSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The Class BootCompleteReceiver.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
	// Manager Class for Sql Lite
	/** The my sql lite adpater. */
	SQLiteAdapter sqLiteAdapter;

	/** The time sheet mobile data. */
	private SelneNorData selneNorData;

	/** The app preferences. */
	private SharedPreferences appPreferences;

	private Context context;

	/** The editor. */
	private SharedPreferences.Editor editor;

	/** The job_number. */
	private String jobNumber;

	/** The task number. */
	private String taskNumber;



	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Log.i("SimpleWakeful inside", "Starting service @ " + SystemClock.elapsedRealtime()+"  "+intent.getAction());

		// Only a boot broadcast rebuilds geofences and alerts; other actions fall through to the
		// repeat sync setup below.
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			sqLiteAdapter = SQLiteAdapter
					.getInstance(context);

			selneNorData = (SelneNorData) context.getApplicationContext();
			appPreferences = context.getSharedPreferences("appPreference", 0);
			editor = appPreferences.edit();
			editor.apply();

			jobNumber = appPreferences.getString("job_number", "");
			taskNumber = appPreferences.getString("task_number", "");
			LogEventData last_event = sqLiteAdapter.getLastEvent();

			// Any status other than "LOG IN", compared case-insensitively, takes the punch-in
			// branch.
			if(last_event.getPunched_status().equalsIgnoreCase("LOG IN")){
				CommonMethod.registerPunchoutGeofence(context, jobNumber, taskNumber,true);	
				// schedule prevent time in milliseconds
				int scheduleTime=appPreferences.getInt("schedule_prevent_time",0);
				// Converts minutes to milliseconds, e.g. 10 becomes 600000; a missing value stays
				// 0.
				scheduleTime=scheduleTime*60000;
				long currentTimeMillis = System.currentTimeMillis();
				// looking for a schedule of the current job around the current time within the prevent time
				ScheduleJob scheduleJob=CommonMethod.checkIfScheduleExists(context, jobNumber.trim(), currentTimeMillis,scheduleTime);
				if(scheduleJob!=null)
					createSchedulePunchoutAlert(scheduleJob);
				
				CommonMethod.createPaidBreakAlerts(context);
			}else{
				if (CommonMethod.isAppOnForeground(context)) {
					CommonMethod.registerGeofences(context);
				}else{
					CommonMethod.registerPunchinGeofences(context);
				}
			}
			// To register All Schedules onBoot 
			CommonMethod.createScheduleAlerts(context);
			CommonMethod.createReminderAlerts(context);

			// Defaults to false, so the reboot report is sent only when a punch-in was stored.
			boolean punchInStatus=appPreferences.getBoolean("punchIn_status", false);
			if(punchInStatus){
				if(Intent.ACTION_SHUTDOWN.equals(intent.getAction())){

				}else{
					// The task rereads the job and task numbers itself in onPreExecute before
					// running.
					new getShutdownTask().execute();
				}
			}

			new SmartApiAsync(context).execute();
			if (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
				CommonMethod.setupActivityTransitions(context);
			}
		}
		// to start the repeat sync service
		CommonMethod.setRepeatSyncService(context);
	}

	/**
	 * Creates the schedule_punchout alert.
	 *
	 * @param scheduleTaskJob the schedule task job
	 */
	private void createSchedulePunchoutAlert(ScheduleJob scheduleTaskJob) {
		// Parses the stop date with the pattern below in the default time zone; a parse failure is
		// printed and no alarm is set.
		String stop_date = scheduleTaskJob.getStop_Date();
		String date_format = "yyyy-MM-dd HH:mm:ss";
		DateFormat df = new SimpleDateFormat(date_format,Locale.US);
		Date stop_date_new = null;
		try {
			stop_date_new = df.parse(stop_date);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		long schedule_time = stop_date_new.getTime();
		Intent receiverIntent = new Intent(context, SchedulingPunchOutBroadcastReciever.class);
		receiverIntent.putExtra("ScheduleId_out", scheduleTaskJob.getSchedule_Id());
		receiverIntent.putExtra("ScheduleJobNumber_punchout", scheduleTaskJob.getJob_Number());
		receiverIntent.putExtra("ScheduleJobName_punchout", scheduleTaskJob.getJob_Name());

		receiverIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// A matching PendingIntent with this request code is reused, and its earlier extras stay
		// because FLAG_UPDATE_CURRENT is not set.
		PendingIntent pendingIntent = PendingIntent.getService(context, Constants.SCHEDULE_PUNCH_OUT_INTENT, receiverIntent, PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Wakes the device at the wall-clock stop time; from API 19 set() may be delivered
		// inexactly.
		alarmManager.set(AlarmManager.RTC_WAKEUP, schedule_time, pendingIntent);
	}

	/**
	 * The Class getShutdownTask.
	 */
	@SuppressWarnings("deprecation")
	public class getShutdownTask extends AsyncTask<String, String, Integer> {
		/** The employee number. */
		private String employeeNumber;

		/** The timestamp. */
		private String timestamp;

		/** The reg pin. */
		private String regPin;

		/** The lat. */
		private double lat;

		/** The lng. */
		private double lng;

		/** The accur. */
		private float accur;

		/** The notes. */
		private String notes;

		/** The company server name. */
		private String companyServerName;

		/** The my sql lite adpater. */
		private SQLiteAdapter mySQLiteAdapter;

		/**
		 * Used only by onPostExecute and cancel() to write the local fallback record.
		 */
		private SQLiteAdapter sqLiteAdapter;

		/** The mileage. */
		private String mileage;

		/** The phone_number. */
		private String phone_number;

		/** The str response. */
		private String strResponse;

		/** The encoded notes. */
		private String encodedNotes;

		/** The countrycode. */
		private String countrycode = "";

		/** The server respose. */
		private String serverRespose;

		/** The response code. */
		private int responseCode;

		/** The thisobject. */
		private getShutdownTask thisObject;

		/** The log stausdata. */
		private LogStatusInfo logStausData;

		/** The md id. */
		private String mdId;

		/** The location_time. */
		long location_time = 0L;


		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(String... params) {
			// Built first so both the server post and the local fallback record carry the same
			// text.
			notes = "Phone restarted at ["
					+ CommonMethod.getCurrentTimeStamp()
					+ "] while user punched in. Punch prompt operation may be impacted.";
			mySQLiteAdapter = SQLiteAdapter.getInstance(context);
			// Returns -1 without posting while a sync is in progress or any unsynced record
			// exists, so the event is queued locally instead.
			if(!selneNorData.isSyncing()){
				int recordCount = mySQLiteAdapter.getUnSyncRecord();
				if (recordCount <= 0) {
					// Checking whether it is connected to Internet or not
					boolean isConnected = CommonMethod.isOnline(context);
					if (isConnected) {
						// Retrieving Server Information from user settings
						UserInfoData userInfoData = mySQLiteAdapter
								.getuserInfodata();
						employeeNumber = userInfoData.getEmployeeNo();
						companyServerName = userInfoData.getServerName();
						mdId = userInfoData.getMdId();

						regPin = userInfoData.getRegPin();
						phone_number = userInfoData.getMobilenumber();

						countrycode = userInfoData.getCountryCode();
						mileage = "";
						// A stored "-1" job or task is sent as "0"; this changes the outer
						// receiver's fields as well.
						if (jobNumber != null && jobNumber.equalsIgnoreCase("-1"))
							jobNumber = "0";
						if (taskNumber != null && taskNumber.equalsIgnoreCase("-1"))
							taskNumber = "0";

						if (selneNorData.isSyncing() == false) {
							AppSession appSession = new AppSession(context);
							int status = appSession.getAppStatus();
							// Posts only when the app status is 1; other statuses return -1.
							if (status == 1) {
								ServiceCall logServiceCall = new ServiceCall(
										context);

								// lat and lng stay 0.0 when no last known location was found, and
								// accur is never assigned, so it is sent as 0.
								String servicelog = logServiceCall
										.getLogAdd(
												companyServerName,
												employeeNumber,
												"Phone%20Reboot",
												jobNumber,
												taskNumber,
												mdId,
												lat,
												lng,
												accur,
												regPin,
												"",
												notes,
												CommonMethod.getnKey(context),
												phone_number,
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												countrycode);

								try {
									String respose[] =  CommonMethod.sendLocalAppSettingViaPost(
											context, servicelog, false,"PhoneRestarted","","","");

									// The helper returns the HTTP code as text in element 0 and
									// the body in element 1.
									responseCode = CommonMethod.getIntValue(respose[0]);
									serverRespose = respose[1];
									if (responseCode == 200) {

										// Log status received
										logStausData = new LasLogStatusParsing()
												.getData(serverRespose);

										// Only a 200 reply returns the parsed tsm response; every
										// other code or exception ends at -1.
										int tsmResponse = logStausData.getTsm_response();
										timestamp = logStausData.timestamp.timestamp;
										Log.e("onReceive3","onReceive");
										return tsmResponse;
									} else {
										if (responseCode == 404) {
											strResponse = context.getString(R.string.server_not_found);
										} else if (responseCode == 500) {
											strResponse = context.getString(R.string.server_error);
										} else {
											strResponse = context.getString(R.string.please_check_internet);
										}
									}
								} catch (Exception e) {
									strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);

									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			return -1;
		}


		/**
		 * Only 0 counts as delivered. Any other value, including -1 from a skipped or failed post,
		 * saves the event as intermediate log data for later sync.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == 0) {
				Calendar current_time_calendar = Calendar.getInstance();
				location_time = current_time_calendar.getTimeInMillis();
			} else {
				Calendar current_time_calendar = Calendar.getInstance();
				location_time = current_time_calendar.getTimeInMillis();
				SimpleDateFormat standarda_dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
				String current_time = standarda_dateformat.format(current_time_calendar.getTime());
				sqLiteAdapter = SQLiteAdapter.getInstance(context);
				LogData logData = CommonMethod.getIntermediateData(jobNumber, taskNumber, notes, CommonMethod.getCurrentServiceFormatDate(),
						CommonMethod.localAppSettings(context, false, "PhoneRestarted", ""));
				sqLiteAdapter.insertLogData(logData);
				Log.i("UPDATE_LOCATION: //////", "" + (location_time));
			}
		}

		/**
		 * Writes the same local record as the non-zero branch of onPostExecute; the timeout below
		 * calls it because a cancelled task never reaches onPostExecute.
		 */
		private void cancel(){
			Calendar current_time_calendar = Calendar.getInstance();
			location_time = current_time_calendar.getTimeInMillis();
			SimpleDateFormat standarda_dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
			String current_time = standarda_dateformat.format(current_time_calendar.getTime());
			sqLiteAdapter = SQLiteAdapter.getInstance(context);
			LogData logData = CommonMethod.getIntermediateData(jobNumber, taskNumber, notes, CommonMethod.getCurrentServiceFormatDate(),
					CommonMethod.localAppSettings(context, false, "PhoneRestarted", ""));
			sqLiteAdapter.insertLogData(logData);
			Log.i("UPDATE_LOCATION: //////", "" + (location_time));
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Runs on the calling thread before doInBackground, so the location and job data
			// gathered here are ready for the post.
			super.onPreExecute();
			thisObject = this;

			// Without a last known location, lat and lng keep 0.0.
			Location currentLoc = CommonMethod.getLastKnownLocation(context);
			if (currentLoc != null) {
				lat = currentLoc.getLatitude();
				lng = currentLoc.getLongitude();
			}

			jobNumber = appPreferences.getString("job_number", "");
			taskNumber = appPreferences.getString("task_number", "");

			Log.e("onReceive2","onReceive");

			// A single 10-second countdown; only onFinish acts.
			new CountDownTimer(10000, 10000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// A task that finished within the 10 seconds has status FINISHED and is left
					// alone.
					if (thisObject.getStatus() == AsyncTask.Status.RUNNING || thisObject.getStatus() == AsyncTask.Status.PENDING) {

						// cancel(false) does not interrupt doInBackground but prevents
						// onPostExecute, so the helper below stores the local record.
						thisObject.cancel(false);
						thisObject.cancel();
					}
				}
			}.start();
		}

	}
}
