/*
 * Performs a punch-in on a job and task as an AsyncTask. A constructor stores the inputs, replaces
 * the scheduled punch-out alarm and picks a matching schedule id. onPreExecute resets shared
 * preferences and starts an 8-second timeout. doInBackground posts the log to the server only when
 * no sync is running, nothing is unsynced and the app status is 1. onPostExecute records an online
 * punch-in when the result is 0 and builds an offline log record otherwise. If the timeout fires
 * first, the task is cancelled, so onPostExecute never runs, and cancel() performs the offline
 * punch-in instead.
 */
package com.selnenor.home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppSettings;
import com.selnenor.event.EnableServices;
import com.selnenor.event.GeoFenceRegister;
import com.selnenor.event.RefreshHome;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.recievers.LocationTrackerReciver;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.SchedulePunchoutReciever;
import com.selnenor.sync.OfflineTask;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PunchInTask extends AsyncTask<String, Void, Integer> {
	/**
	 * HTTP status parsed from the first element of the server reply; it stays 0 when the request
	 * is skipped or throws.
	 */
	private int responseCode;
	/**
	 * available_schid holds the id of a schedule matching this job, or "" when there is none.
	 * open_schid is never assigned in this class, so it stays "". latitude_s, longitude_s and
	 * accuracy_s keep "0" unless a constructor receives coordinates.
	 */
	private String strResponse = "Please try again", available_schid = "", open_schid = "", noteText, taskNumber, mileage, vehicleNo,
			latitude_s = "0", longitude_s = "0", accuracy_s = "0",geofence_auto, nfc_serial_number,
			isLoneworker_str = "", gps_signal, autoPunch, timestamp,punchInOutAction,covid_checklist_id,nfc_status,countrycode = "";
	private Context context;
	private String employeeNumber, companyServerName, mdId, regPin, phone_number, jobNumber, checkout, nfc_data;
	private boolean  isLoneWorker;
	private SQLiteAdapter mySQLiteAdapter;
	private String scheduleInAlert = "No";
	private LastLogCompleteListener lastlogCompleteListener;
	private ProgressDialog progressDialog;
	/**
	 * Self reference used by the CountDownTimer started in onPreExecute to check the task's status
	 * and cancel it.
	 */
	public PunchInTask thisObject;
	private double latitude=0, longitude=0;
	private float accuracy=0;
	private AppSession appSession;
	private SharedPreferences.Editor editor;
	private SharedPreferences appPreferences;
	/**
	 * Parsed server reply; it is set only when the server answers 200, which is the only way
	 * doInBackground can return 0.
	 */
	private LogStatusInfo logStausData;
	/**
	 * Set only by the two constructors that take frombackground; the others leave it false. It
	 * chooses between showing a progress dialog and queueing offline work directly.
	 */
	private boolean background;
	private String serverRespose;
	private LocationResult locationResult;
	private SelneNorData selneNorData;
	/**
	 * When true, onPostExecute may ask LocationTrackerReciver for a location after an online
	 * punch-in that was made with no coordinates.
	 */
	boolean statusLocation;

	/**
	 * Foreground variant with no coordinates: latitude, longitude and accuracy are 0, the string
	 * forms stay "0", and it is the only constructor that stores a vehicle number. Failures are
	 * reported through completeListener.
	 */
	public PunchInTask(Context context, String checkout, String jobNumber, String taskNumber, String mileage,
					   String noteText, LastLogCompleteListener completeListener, LocationResult locationResult,
					   boolean statusLocation, String gps_signal, String autoPunch, String geofence_auto, boolean isLoneWorker,
					   String punchInOutAction,String covid_checklist_id,String nfc_serial_number,String nfc_data,
					   String nfc_status,String vehicleNo){
		this.nfc_data = nfc_data;
		this.nfc_serial_number =  nfc_serial_number;
		this.nfc_status =  nfc_status;
		this.covid_checklist_id =  covid_checklist_id;
		this.geofence_auto = geofence_auto;
		this.context = context;
		this.punchInOutAction = punchInOutAction;
		lastlogCompleteListener = completeListener;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.gps_signal = gps_signal;
		this.autoPunch = autoPunch;
		this.locationResult = locationResult;
		this.isLoneWorker = isLoneWorker;
		this.statusLocation = statusLocation;
		// The application object must be a SelneNorData, or this cast throws.
		selneNorData = (SelneNorData) context.getApplicationContext();
		this.mileage = mileage;
		this.vehicleNo = vehicleNo;
		this.noteText = noteText;
		thisObject = this;
		latitude=0;
		longitude=0;

		accuracy=0;
		appSession = new AppSession(context);
		appPreferences = context.getSharedPreferences("appPreference", context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();
		// Recent job and task lists are updated when the task is constructed, before it executes,
		// so they change even if the punch-in later fails.
		CommonMethod.saveRecentJobs(context, jobNumber);
		CommonMethod.saveRecentTasks(context, taskNumber);
		// Converts the preference from minutes to milliseconds, e.g. 15 becomes 15*60*1000 =
		// 900000. The int product stays in range up to 35791 minutes.
		int preventTime = appPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;
		long currentTime = System.currentTimeMillis();
		// Any earlier punch-out alarm is cancelled before the schedule lookup, so a new punch-in
		// replaces that alarm instead of adding a second one.
		cancelPunchoutAlert();
		// Looks up a schedule for the trimmed job number around the current time, using the
		// prevent window; null means no schedule applies.
		ScheduleJob scheduleJob = CommonMethod.checkIfScheduleExists(context,
				jobNumber.trim(), currentTime, preventTime);

		// The out-alert check is case-insensitive, so "Y" and "y" both arm the punch-out alarm.
		if (scheduleJob != null) {
			if (scheduleJob.getOutAlert() != null && scheduleJob.getOutAlert().equalsIgnoreCase("y"))
				createSchedulePunchoutAlert(scheduleJob);
			String schedule_jobNumber = scheduleJob.getJob_Number();
			// A schedule with an empty job number is treated as job "0". So a punch-in to job "0"
			// adopts that schedule's id, while "12" against an empty schedule job number gives "".
			if (jobNumber.equals(schedule_jobNumber.isEmpty() ? "0"
					: schedule_jobNumber)) {
				available_schid = scheduleJob.getSchedule_Id();
			} else {
				available_schid = "";
			}
		} else {
			available_schid = "";
		}

	}

	/**
	 * Foreground variant with known coordinates and NFC data. The vehicle number is not set here,
	 * so it stays null.
	 */
	public PunchInTask(Context context, String checkout, String jobNumber, String taskNumber, String mileage, String noteText,
					   LastLogCompleteListener completeListener, LocationResult locationResult, boolean statusLocation, String gps_signal,
					   String autoPunch,String geofence_auto, double lat, double lon, float accuracy ,boolean isLoneWorker,
					   String punchInOutAction,String covid_checklist_id, String nfc_serial_number,String nfc_data,
					   String nfc_status){
		this.nfc_data = nfc_data;
		this.nfc_serial_number =  nfc_serial_number;
		this.nfc_status =  nfc_status;
		this.covid_checklist_id =  covid_checklist_id;
		this.geofence_auto = geofence_auto;
		this.context = context;
		this.punchInOutAction = punchInOutAction;
		lastlogCompleteListener = completeListener;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.gps_signal = gps_signal;
		this.autoPunch = autoPunch;
		this.isLoneWorker = isLoneWorker;
		this.locationResult = locationResult;
		this.statusLocation = statusLocation;
		CommonMethod.printLog(context,"on punchin before selnenor");
		selneNorData = (SelneNorData) context.getApplicationContext();
		CommonMethod.printLog(context,"on punchin after selnenor");
		this.mileage = mileage;
		this.noteText = noteText;
		this.latitude = lat;
		this.longitude = lon;
		this.accuracy = accuracy;
		thisObject = this;
		// String forms of the coordinates are what the offline LogData carries, while the doubles
		// go to the online request.
		latitude_s = String.valueOf(lat);
		longitude_s = String.valueOf(longitude);
		accuracy_s = String.valueOf(this.accuracy);

		appSession = new AppSession(context);
		appPreferences = context.getSharedPreferences("appPreference", context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();
		CommonMethod.saveRecentJobs(context, jobNumber);
		CommonMethod.saveRecentTasks(context, taskNumber);
		int preventTime = appPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;
		long currentTime = System.currentTimeMillis();
		// Same alarm replacement and schedule matching as the first constructor.
		cancelPunchoutAlert();
		ScheduleJob scheduleJob = CommonMethod.checkIfScheduleExists(context,
				jobNumber.trim(), currentTime, preventTime);

		if (scheduleJob != null) {
			if (scheduleJob.getOutAlert() != null && scheduleJob.getOutAlert().equalsIgnoreCase("y"))
				createSchedulePunchoutAlert(scheduleJob);
			String schedule_jobNumber = scheduleJob.getJob_Number();
			if (jobNumber.equals(schedule_jobNumber.isEmpty() ? "0"
					: schedule_jobNumber)) {
				available_schid = scheduleJob.getSchedule_Id();
			} else {
				available_schid = "";
			}
		} else {
			available_schid = "";
		}

	}

	/**
	 * Variant with a frombackground flag and known coordinates, but no listener and no NFC input.
	 * The three NFC fields are set to "" so later requests never carry null for them.
	 */
	public PunchInTask(Context context, String checkout, String jobNumber, String taskNumber, String mileages, String noteTexts,
					   boolean frombackground, LocationResult locationResult, boolean statusLocation, String gps_signal,
					   String autoPunch,String geofence_auto, double lat, double lon, float accuracy,boolean isLoneWorker,
					   String punchInOutAction,String covid_checklist_id) {
		nfc_serial_number = "";
		nfc_data = "";
		nfc_status = "";
		this.context = context;
		this.covid_checklist_id =  covid_checklist_id;
		this.geofence_auto = geofence_auto;
		this.punchInOutAction = punchInOutAction;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.background = frombackground;
		this.gps_signal = gps_signal;
		this.autoPunch = autoPunch;
		this.isLoneWorker = isLoneWorker;
		this.locationResult = locationResult;
		this.statusLocation = statusLocation;
		CommonMethod.printLog(context,"on punchin before selnenor");
		selneNorData = (SelneNorData) context.getApplicationContext();
		CommonMethod.printLog(context,"on punchin after selnenor");
		this.mileage = mileages;
		this.noteText = noteTexts;
		this.latitude = lat;
		this.longitude = lon;
		this.accuracy = accuracy;
		thisObject = this;
		latitude_s = String.valueOf(lat);
		longitude_s = String.valueOf(longitude);
		accuracy_s = String.valueOf(this.accuracy);

		appSession = new AppSession(context);
		appPreferences = context.getSharedPreferences("appPreference", context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();
		CommonMethod.saveRecentJobs(context, jobNumber);
		CommonMethod.saveRecentTasks(context, taskNumber);
		int preventTime = appPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;
		long currentTime = System.currentTimeMillis();
		// Same alarm replacement and schedule matching as the first constructor; with no listener,
		// results reach the UI only through EventBus or OfflineTask.
		cancelPunchoutAlert();
		ScheduleJob scheduleJob = CommonMethod.checkIfScheduleExists(context,
				jobNumber.trim(), currentTime, preventTime);

		if (scheduleJob != null) {
			if (scheduleJob.getOutAlert() != null && scheduleJob.getOutAlert().equalsIgnoreCase("y"))
				createSchedulePunchoutAlert(scheduleJob);
			String schedule_jobNumber = scheduleJob.getJob_Number();
			if (jobNumber.equals(schedule_jobNumber.isEmpty() ? "0"
					: schedule_jobNumber)) {
				available_schid = scheduleJob.getSchedule_Id();
			} else {
				available_schid = "";
			}
		} else {
			available_schid = "";
		}
	}

	/**
	 * Variant with a frombackground flag and NFC input but no coordinates: latitude, longitude and
	 * accuracy are zeroed and the string forms remain "0".
	 */
	public PunchInTask(Context context, String checkout, String jobNumber, String taskNumber, String mileages, String noteTexts,
					   boolean frombackground, LocationResult locationResult, boolean statusLocation, String gps_signal,
					   String autoPunch,String geofence_auto,boolean isLoneWorker,
					   String punchInOutAction,String covid_checklist_id, String nfc_serial_number,String nfc_data,
					   String nfc_status) {
		this.context = context;
		this.nfc_data = nfc_data;
		this.nfc_serial_number =  nfc_serial_number;
		this.nfc_status =  nfc_status;
		this.covid_checklist_id =  covid_checklist_id;
		this.geofence_auto = geofence_auto;
		this.punchInOutAction = punchInOutAction;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.background = frombackground;
		this.isLoneWorker = isLoneWorker;
		this.gps_signal = gps_signal;
		this.autoPunch = autoPunch;
		this.locationResult = locationResult;
		this.statusLocation = statusLocation;
		CommonMethod.printLog(context,"on punchin before selnenor");
		selneNorData = (SelneNorData) context.getApplicationContext();
		CommonMethod.printLog(context,"on punchin after selnenor");
		this.mileage = mileages;
		this.noteText = noteTexts;
		thisObject = this;
		latitude = 0;
		longitude = 0;
		accuracy = 0;
		appSession = new AppSession(context);
		appPreferences = context.getSharedPreferences("appPreference", context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();
		CommonMethod.saveRecentJobs(context, jobNumber);
		CommonMethod.saveRecentTasks(context, taskNumber);
		int preventTime = appPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;
		long currentTime = System.currentTimeMillis();
		// Same alarm replacement and schedule matching as the first constructor.
		cancelPunchoutAlert();
		ScheduleJob scheduleJob = CommonMethod.checkIfScheduleExists(context,
				jobNumber.trim(), currentTime, preventTime);

		if (scheduleJob != null) {
			if (scheduleJob.getOutAlert() != null && scheduleJob.getOutAlert().equalsIgnoreCase("y"))
				createSchedulePunchoutAlert(scheduleJob);
			String schedule_jobNumber = scheduleJob.getJob_Number();
			if (jobNumber.equals(schedule_jobNumber.isEmpty() ? "0"
					: schedule_jobNumber)) {
				available_schid = scheduleJob.getSchedule_Id();
			} else {
				available_schid = "";
			}
		} else {
			available_schid = "";
		}
	}

	private void cancelPunchoutAlert() {
		/*
		 * cancel existing alarm
		 */
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The Intent and request code here match the ones createSchedulePunchoutAlert uses.
		// PendingIntent matching ignores extras, so this finds and cancels the alarm set there.
		final Intent scheduleintent = new Intent(context,
				SchedulePunchoutReciever.class);
		final int id = Constants.SCHEDULE_PUNCH_OUT_INTENT;
		final PendingIntent pIntent = PendingIntent.getBroadcast(context, id,
				scheduleintent, PendingIntent.FLAG_IMMUTABLE);
		// Cancelling both the alarm and the PendingIntent removes the pending broadcast and stops
		// the same token from being reused.
		alarmManager.cancel(pIntent);
		pIntent.cancel();
	}

	/**
	 * Arms a wake-up alarm that fires SchedulePunchoutReciever at the schedule's stop time,
	 * carrying the schedule id, job number and job name as extras.
	 */
	private void createSchedulePunchoutAlert(ScheduleJob scheduleJob) {

		/* Check if dynamic event alert is hidden */
		if ("Yes".equalsIgnoreCase(scheduleJob.getHide_dynamic_event())) {
			return;
		}
		// The stop date must look like 2024-05-03 17:30:00. It is parsed in the device's default
		// time zone, and any other format aborts without setting an alarm.
		String punchOutTime = scheduleJob.getStop_Date();
		long time_punchout = 0;
		SimpleDateFormat justdate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		Date time_p = null;

		try {
			time_p = justdate.parse(punchOutTime);
		} catch (ParseException e) {
			e.printStackTrace();
			CommonMethod.printLog(context,"schedule parse error");
			return;
		}

		time_punchout = time_p.getTime();
		Intent scheduleintent = new Intent(context,
				SchedulePunchoutReciever.class);

		scheduleintent.putExtra("ScheduleId_out", scheduleJob.getSchedule_Id());
		scheduleintent.putExtra("ScheduleJobNumber_punchout", scheduleJob.getJob_Number());
		scheduleintent.putExtra("ScheduleJobName_punchout", scheduleJob.getJob_Name());
		// Uses the same request code as cancelPunchoutAlert, so the next punch-in can find and
		// replace this alarm.
		final int id = Constants.SCHEDULE_PUNCH_OUT_INTENT;

		PendingIntent pIntent = PendingIntent.getBroadcast(context, id,
				scheduleintent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			// From API 23 onward setAndAllowWhileIdle lets the alarm fire while the device is
			// dozing; older versions use plain set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
						time_punchout, pIntent);
				CommonMethod.printLog(context,"schedule alarm created" + time_punchout);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, time_punchout, pIntent);
			}
		}

	}

	@Override
	protected Integer doInBackground(String... params) {
		mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		/* Delete unpaid break data from database to reset the timer after punching in/out */
		mySQLiteAdapter.deleteUnpaidBreakData();
		// Employee, server, device and phone details for the request come from the locally stored
		// user record.
		UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();
		employeeNumber = userInfoData.getEmployeeNo();
		companyServerName = userInfoData.getServerName();
		mdId = userInfoData.getMdId();
		regPin = userInfoData.getRegPin();
		phone_number = userInfoData.getMobilenumber();
		countrycode = userInfoData.getCountryCode();
		
		// "-1" is mapped to "0" for both job and task before anything is saved or sent.
		if (null != jobNumber && jobNumber.equalsIgnoreCase("-1")) {
			jobNumber = "0";
		}
		if (null != taskNumber && taskNumber.equalsIgnoreCase("-1")) {
			taskNumber = "0";
		}
		// These preferences are written before the network call, so they record the punch-in
		// whether it then succeeds online or falls back to offline.
		editor.putString("job_number", jobNumber);
		editor.putString("task_number", taskNumber);
		editor.putString("mileage", mileage);
		editor.putString("notes", noteText);
		editor.putString("vehicle_number", vehicleNo); //save vehicle number
		editor.putBoolean("punchIn_status", true);
		editor.apply();
		// The request is made only when no sync is in progress, there are no unsynced records and
		// the app status is 1. Otherwise the method returns -1, which keeps this punch-in behind
		// queued offline records.
		if (!selneNorData.isSyncing()
				&& !(mySQLiteAdapter.getUnSyncRecord() > 0)
				&& new AppSession(context).getAppStatus() == 1) {
			ServiceCall call = new ServiceCall(context);
			String line = call.getLogAdd(companyServerName, employeeNumber, checkout,
					jobNumber, taskNumber, mdId, latitude, longitude, accuracy, regPin,
					mileage, noteText, CommonMethod.getnKey(context), phone_number, autoPunch,
					"",available_schid, open_schid,geofence_auto,nfc_serial_number,
					nfc_data,nfc_status,countrycode,vehicleNo);
			CommonMethod.printLog(context,"log add\ngps status" + gps_signal);
			try {
				// The reply is a two-element array: element 0 is the status code as text and
				// element 1 is the body.
				String [] serverResponse = CommonMethod.sendLocalAppSettingViaPost(context,
						line, isLoneWorker, punchInOutAction, covid_checklist_id,
						gps_signal, "");
				responseCode = CommonMethod.getIntValue(serverResponse[0]);
				serverRespose = serverResponse[1];
				CommonMethod.printLog(context,"Punch in response " + serverRespose + " code " + responseCode);
				if (200 == responseCode) {
					logStausData = new LasLogStatusParsing().getData(serverRespose);
					// The server's own result code; a 200 reply whose tsm_response is not 0 still
					// takes the offline path in onPostExecute.
					int response =logStausData.getTsm_response();
					CommonMethod.printLog(context,"punchin response "+serverRespose);
					LogEventData lastEventData =  mySQLiteAdapter.getLastEvent();
					Calendar calendar = Calendar.getInstance();
					int count_day = calendar.get(Calendar.DAY_OF_YEAR);  //DAY OF THE YEAR
					int count_weak = calendar.get(Calendar.WEEK_OF_YEAR);    //WEEK OF THE YEAR
					// A fresh LogEventData replaces any parsed one. It is filled from this
					// punch-in's inputs, the server timestamp and the worked totals of the last
					// local event.
					logStausData.setLogEventData(new LogEventData());
					logStausData.getLogEventData().setJob_number(jobNumber+"");
					logStausData.getLogEventData().setPunched_status("LOG IN");
					// Without a server timestamp the date, UTC time and log id stay unset and the
					// timestamp field stays null.
					if(logStausData.timestamp!=null) {
						logStausData.getLogEventData().setDate_time(logStausData.timestamp.timestamp);
						logStausData.getLogEventData().setUTCTime(logStausData.timestamp.last_status_time_utc);
						logStausData.getLogEventData().setLogId(logStausData.timestamp.log_id);
						timestamp = logStausData.timestamp.timestamp;
					}
					logStausData.getLogEventData().setTime_worked_day(lastEventData.getTime_worked_day());
					logStausData.getLogEventData().setTime_worked_week(lastEventData.getTime_worked_week());
					logStausData.getLogEventData().setTask_number(taskNumber);
					logStausData.getLogEventData().setSchedule_job_id(available_schid);
					logStausData.getLogEventData().setLastNotes(noteText);
					//loneworker value for previous event log info
					if(isLoneWorker==true){
						isLoneworker_str = "Yes";
						logStausData.getLogEventData().setIsLoneworker("Yes");
					}
					CommonMethod.printLog(context,"punchinTASK SCH ID " + (available_schid));
					return response;
				} else {
					// Maps 404 and 500 to their own messages and any other non-200 status to the
					// internet check message.
					if(responseCode == 404){
						strResponse = context.getString(R.string.server_not_found);
					}else if(responseCode == 500){
						strResponse = context.getString(R.string.server_error);
					}else{
						strResponse = context.getString(R.string.please_check_internet);
					}
					return -1;
				}
			} catch (Exception e) {
				strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onPostExecute(Integer integer) {
		super.onPostExecute(integer);
		try {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Toast toast = Toast.makeText(context,
				context.getString(R.string.successful_punch_in),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		/* Restarting timeside service */
		EventBus.getDefault().post(new EnableServices());

		// Clears the auto punch-in markers and upload flag so no earlier auto punch-in state
		// carries into this session.
		editor.putBoolean("key_is_job_autopunched_in", false);

		editor.putString("key_autopunchedin_sch_id", "");

		editor.putString("key_autopunchedin_sch_startdate", "");

		editor.putBoolean("file_uploaded", false);

		editor.putBoolean("keep_autopunch_service", false);
		editor.apply();
        /* Saving alert status in shared preference */
		appSession.storeAlertStatus(true);
		// Geofence registration is posted for every result; background runs also register the
		// punch-out geofence directly.
		EventBus.getDefault().post(new GeoFenceRegister(0,0,0,true, jobNumber, taskNumber));
		if (background) {
			CommonMethod.printLog(context,"background geofence register called inside post execute");
			CommonMethod.registerPunchoutGeofence(context, jobNumber, taskNumber, true);
		}

		SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		// Read before updateTimesheet below, so the LogEventData sent to the listener carries the
		// worked totals and ids from before this punch-in.
		LogEventData lastEventData =  mySQLiteAdapter.getLastEvent();

		boolean islocation = appPreferences.getBoolean("locationEnforce", false);
		boolean isareaccess = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		Log.d("dddd", "onPostExecute:1 "+islocation+"  location"+isareaccess);
		// 0 means the server accepted the punch-in, and logStausData was set in doInBackground. -1
		// or any other server code leads to the offline branch.
		if(integer==0) {
			appSession.setOnlineStatus(1);
			if(isareaccess) {
				// Only when location is wanted and this punch-in had no coordinates (both 0) is
				// LocationTrackerReciver asked to fetch one. It is given this punch-in's
				// timestamp, job, task, notes and server log id.
				if(statusLocation)
					if(latitude==0&&longitude==0) {
						//call the locationtrackerreceiver if no lat or lng is found
						Intent i = new Intent(context, LocationTrackerReciver.class);
						Bundle extra = new Bundle();
						extra.putBoolean("IS_FRM_SPPI", false);
						extra.putBoolean("timeoutStatus", true);
						extra.putString("timestamp", timestamp);
						extra.putString("jobnumber", jobNumber);
						extra.putString("tasknumber", taskNumber);
						extra.putString("notes", noteText);
						extra.putInt("isPunchIn", 1);
						extra.putBoolean("isOnline", true);
						extra.putString("log_id", logStausData.timestamp != null ? logStausData.timestamp.log_id : null);
						i.putExtras(extra);
						context.sendBroadcast(i);
					}
			}
			Calendar calendar = Calendar.getInstance();
			int timeworked_day = calendar.get(Calendar.DAY_OF_YEAR);  //DAY OF THE YEAR
			int timeworked_week = calendar.get(Calendar.WEEK_OF_YEAR);    //WEEK OF THE YEAR
			// Day and week numbers come from the device calendar; 1 February gives day 32, and the
			// week number depends on the locale's week rules.
			mySQLiteAdapter.updateTimesheet(employeeNumber, logStausData.getLogEventData(), timeworked_day, timeworked_week, geofence_auto, available_schid, isLoneworker_str,noteText);
			if (isLoneWorker == true) {
				isLoneworker_str = "Yes";
			}
			LogEventData object = new LogEventData("LOG IN", timestamp,
					taskNumber, jobNumber, lastEventData.getTime_worked_day(),
					lastEventData.getTime_worked_week(), available_schid, timeworked_day, timeworked_week, lastEventData.getLogId(), lastEventData.getUtc_time(), geofence_auto, isLoneworker_str,
					noteText,"app");
			CommonMethod.printLog(context,"2482 punch in LogEventData " + isLoneWorker);
			/* Notify database change listeners */
			try {
				// Foreground callers receive the new event through their listener; without a
				// listener the home screen is refreshed through EventBus.
				if (null != lastlogCompleteListener) {
					lastlogCompleteListener.onLogStatusRequest(object);
					CommonMethod.printLog(context,"punch in getLogdata 564");
				}else {
					EventBus.getDefault().post(new RefreshHome());
					CommonMethod.printLog(context,"punch in getLogdata 567");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else{
			// Online status 2 marks this punch-in as offline. The LogData built next carries the
			// local app settings so it can be sent later.
			appSession.setOnlineStatus(2);
			if(isLoneWorker==true){
				isLoneworker_str = "Yes";
			}
			LogData logData = CommonMethod.getLogData(jobNumber, taskNumber,
					mileage, noteText, checkout, gps_signal, autoPunch,
					geofence_auto, "","" , "",
					CommonMethod.localAppSettings(context,isLoneWorker, punchInOutAction,covid_checklist_id), "0", available_schid,
					open_schid, latitude_s, longitude_s,
					accuracy_s,isLoneworker_str,"","","","","","",
					"",nfc_serial_number,nfc_data,nfc_status,vehicleNo);

			// Background tasks queue the record through OfflineTask themselves; foreground ones
			// hand it to the listener's onFailed and take no other action when there is no
			// listener.
			if(background) {
				CommonMethod.printLog(context,"From offline Punch in task");
				new OfflineTask(context, logData, null,null,locationResult);
				EventBus.getDefault().post(new RefreshHome());
				CommonMethod.printLog(context,"punch in getLogdata 587");
			}else {
				if (null != lastlogCompleteListener) {
					lastlogCompleteListener.onFailed(logData);
				}
			}
		}

		// Punch-ins from a geofence ("yes" or "auto", any case) get a system notification and a
		// row in the notification table.
		if( geofence_auto!=null && (geofence_auto.equalsIgnoreCase("yes")|| geofence_auto.equalsIgnoreCase("auto"))) {
			//insert into notification table to display in notification screen
			String message = null;

			String jobname = mySQLiteAdapter.getJobName(jobNumber);
			// When the job has no stored name, the message ends with the job number alone;
			// otherwise " - " and the name are appended.
			if(jobname==null || jobname.equals("")){
				message = context.getString(R.string.automatic_punched_in_to)+" "+String.valueOf(jobNumber);
				CommonMethod.getNotification(context, message, Constants.NOTIF_AUTO_PUNCH_IN_ID, "Auto Punch Prompts");
			}else{
				message = context.getString(R.string.automatic_punched_in_to)+" "+String.valueOf(jobNumber)+" - "+mySQLiteAdapter.getJobName(jobNumber);
				CommonMethod.getNotification(context, message, Constants.NOTIF_AUTO_PUNCH_IN_ID, "Auto Punch Prompts");
			}
			String description = message;
			String time = CommonMethod.getCurrentTimeOnly();
			String date = CommonMethod.getTodaysDate();
			mySQLiteAdapter.insertNotificationTableData(context.getString(R.string.automatic_punched_in_to), description, time, date);
		}
		//Start timer notification service
		Intent timerServiceIntent;
		// Constants.API_LEVEL above 28 starts the intent-service form with startService; otherwise
		// the service is started as a foreground service on API 26 and above, and with
		// startService below that.
		if(Constants.API_LEVEL>28) {
			timerServiceIntent = new Intent(context, CurrentTimerNotificationIntentService.class);
			timerServiceIntent.setAction("NotifyServiceAction");
			timerServiceIntent.putExtra("RQS", 2);
			CommonMethod.printLog(context,"ssslsl"+Constants.API_LEVEL);
			context.startService(timerServiceIntent);
		} else {
			timerServiceIntent = new Intent(context, CurrentTimerNotificationService.class);
			timerServiceIntent.setAction("NotifyServiceAction");
			timerServiceIntent.putExtra("RQS", 2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(timerServiceIntent);
			} else {
				context.startService(timerServiceIntent);
			}
		}

		// The hourly settings audit is scheduled only on API 23 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			CommonMethod.auditingSettingsFor1hour(context);
		}
		//Register alarm for unscheduled auto punch-in
		CommonMethod.createAlarmForUnscheduleAutoPunchin(context);
		CommonMethod.printLog(context,"Punch in task post execute1");

		EventBus.getDefault().post(new AppSettings());
		// Resets is_ppo_shown so that a new session can show it again.
		this.editor.putBoolean("is_ppo_shown", false);
		this.editor.apply();
		/*Clear already added notification*/
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears earlier punch and schedule notifications now that the user is punched in.
		if(null != mNotifyMgr)
		{
			mNotifyMgr.cancel(18);
			mNotifyMgr.cancel(Constants.NOTIF_AUTO_PUNCH_OUT_ID);
			mNotifyMgr.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
			mNotifyMgr.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
			mNotifyMgr.cancel(Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID);
			mNotifyMgr.cancel(Constants.LEFT_SITE_NOTIFICATION_ID);
			mNotifyMgr.cancel(Constants.ppi_notificationId);
			mNotifyMgr.cancel(Constants.COVID_NOTIIFCATION_ID);
			mNotifyMgr.cancel(200);
			mNotifyMgr.cancel(201);
			mNotifyMgr.cancel(202);
			mNotifyMgr.cancel(8989);
		}

		/* Flag paid break alerts to be created afresh */
		editor.putBoolean("PAID_BREAK_ALERTS_FIRST_TIME", true);
		editor.apply();
		CommonMethod.createPaidBreakAlerts(context);
	}

	/* Called when the punch-in does not finish in time.
	 * It performs an offline punch-in instead. */
	protected void cancel() {

		/* Register alarm for unscheduled auto punch-in */
		CommonMethod.createAlarmForUnscheduleAutoPunchin(context);

		// Runs on the main thread from the timeout timer after the AsyncTask has been cancelled.
		// It repeats onPostExecute's offline branch and common side effects, but never updates the
		// timesheet or sends the LocationTrackerReciver broadcast.
		SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		LogEventData lastEventData =  mySQLiteAdapter.getLastEvent();

		/* Saving alert status in shared preference */
		appSession.storeAlertStatus(true);

		/* Register geofence */
		EventBus.getDefault().post(new GeoFenceRegister(0,0,0,true, jobNumber, taskNumber));

		/* Schedule hourly settings audit */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			CommonMethod.auditingSettingsFor1hour(context);
		}

		if(background) {
			/* Register punchout geofence in case app is running in background */
			CommonMethod.printLog(context,"background geofence register called inside cancel");
			CommonMethod.registerPunchoutGeofence(context,
					jobNumber, taskNumber, true);
		}

		/*Clear already added notification*/
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(null != mNotifyMgr)
		{
			mNotifyMgr.cancel(18);
			mNotifyMgr.cancel(Constants.NOTIF_AUTO_PUNCH_OUT_ID);
			mNotifyMgr.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
			mNotifyMgr.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
			mNotifyMgr.cancel(Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID);
			mNotifyMgr.cancel(Constants.LEFT_SITE_NOTIFICATION_ID);
			mNotifyMgr.cancel(Constants.ppi_notificationId);
			mNotifyMgr.cancel(Constants.COVID_NOTIIFCATION_ID);
			mNotifyMgr.cancel(8989);
			mNotifyMgr.cancel(200);
			mNotifyMgr.cancel(201);
			mNotifyMgr.cancel(202);
		}
		/* Set online status as 2 (offline) */
		appSession.setOnlineStatus(2);
		if (isLoneWorker == true) {
			isLoneworker_str = "Yes";
		}
		// The record uses the stored string coordinates, so punch-ins built without coordinates
		// queue "0" for latitude, longitude and accuracy.
		LogData logData = CommonMethod.getLogData(jobNumber, taskNumber,
				mileage, noteText, checkout, gps_signal, autoPunch,
				geofence_auto, "", "","", CommonMethod.localAppSettings(context, isLoneWorker, punchInOutAction,covid_checklist_id), "0", available_schid,
				open_schid, latitude_s, longitude_s, accuracy_s,isLoneworker_str,
				"","","","","","","",nfc_serial_number,nfc_data,nfc_status,vehicleNo);
		// Same hand-off as onPostExecute: background runs queue through OfflineTask and refresh
		// home, while foreground runs pass the record to onFailed.
		if(background) {
			CommonMethod.printLog(context,"In on failed from PunchInTask");
			new OfflineTask(context, logData, null,null,locationResult);
			EventBus.getDefault().post(new RefreshHome());
			CommonMethod.printLog(context,"punch in getLogdata 639");
		}else {
			if (null != lastlogCompleteListener) {
				lastlogCompleteListener.onFailed(logData);
			}
			CommonMethod.printLog(context,"punch in getLogdata 643");
		}
		if( geofence_auto!=null && (geofence_auto.equalsIgnoreCase("yes")|| geofence_auto.equalsIgnoreCase("auto"))) {
			//insert into notification table to display in notification screen
			String message = null;
			String jobname = mySQLiteAdapter.getJobName(jobNumber);
			if(jobname==null || jobname.equals("")){
				message = context.getString(R.string.automatic_punched_in_to)+" "+String.valueOf(jobNumber);
				CommonMethod.getNotification(context, message, Constants.NOTIF_AUTO_PUNCH_IN_ID, "Auto Punch Prompts");
			}else{
				message = context.getString(R.string.automatic_punched_in_to)+" "+String.valueOf(jobNumber)+" - "+mySQLiteAdapter.getJobName(jobNumber);
				CommonMethod.getNotification(context, message, Constants.NOTIF_AUTO_PUNCH_IN_ID, "Auto Punch Prompts");
			}
			String description = message;
			String time = CommonMethod.getCurrentTimeOnly();
			String date = CommonMethod.getTodaysDate();
			mySQLiteAdapter.insertNotificationTableData(context.getString(R.string.automatic_punched_in_to), description, time, date);
			CommonMethod.printLog(context,"is job atsite punch-in " + appPreferences.getBoolean("is_job_atsite", false));
		}
		try {
			// The progress dialog is dismissed here because onPostExecute does not run after
			// cancellation.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* Restarting timeside service */
		EventBus.getDefault().post(new EnableServices());

		// Resets the same keys as onPostExecute, with is_ppo_shown applied in the same batch.
		editor.putBoolean("key_is_job_autopunched_in", false);

		editor.putString("key_autopunchedin_sch_id", "");

		editor.putString("key_autopunchedin_sch_startdate", "");

		editor.putBoolean("file_uploaded", false);

		editor.putBoolean("keep_autopunch_service", false);

		editor.putBoolean("is_ppo_shown", false);

		editor.apply();

		//Start timer notification service
		Intent timerServiceIntent;

		// Same service selection as onPostExecute.
		if(Constants.API_LEVEL>28) {
			timerServiceIntent = new Intent(context, CurrentTimerNotificationIntentService.class);
			timerServiceIntent.setAction("NotifyServiceAction");
			timerServiceIntent.putExtra("RQS", 2);
			context.startService(timerServiceIntent);
		}else {
			timerServiceIntent = new Intent(context, CurrentTimerNotificationService.class);
			timerServiceIntent.setAction("NotifyServiceAction");
			timerServiceIntent.putExtra("RQS", 2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(timerServiceIntent);
			} else {
				context.startService(timerServiceIntent);
			}
		}

		EventBus.getDefault().post(new AppSettings());
		CommonMethod.printLog(context,"Punch in task post execute 2");

		CommonMethod.createPaidBreakAlerts(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if(!background) {
				progressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.punch_in), true);
			}
		} catch (Exception e) {
			progressDialog = null;
			e.printStackTrace();
		}
		appPreferences = context.getSharedPreferences("appPreference", context.MODE_PRIVATE);
		editor = appPreferences.edit();
		// Resets the per-session flags before the request starts, so they apply even if the task
		// later times out.
		editor.putLong("PPI_TIME_DELAY", 0);
		editor.putBoolean("is_job_atsite",false);
		/*
		 * reset flag if gps disabled is true
		 */
		editor.putBoolean("gps_disabled_punchout",false);
		/*
		 * mark the job as at site when punched in from a geofence
		 */
		if( geofence_auto.equalsIgnoreCase("yes") || geofence_auto.equalsIgnoreCase("auto")) {
			editor.putBoolean("is_job_atsite",true);
		}
		editor.putBoolean("is_last_log_checkpoint",false);
		// LunchCount goes up by one for each punch-in, starting from 0 when the key is missing.
		int lunchCount=appPreferences.getInt("LunchCount", 0);
		lunchCount++;
		editor.putInt("LunchCount", lunchCount);
		/* Reset the paid break list */
		editor.putString("PAID_BREAK_LIST", null);

		editor.putBoolean("IS_AWAY_FROM_SITE_PUNCH", false);

		editor.apply();
		/* Fall back to an offline punch-in if still not finished after 8 secs */
		new CountDownTimer(8000, 8000) {

			// The tick interval equals the total time, so onTick has no work to do; only onFinish
			// matters.
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// A FINISHED task is left alone. A pending or running one is cancelled with
				// interruption, which makes AsyncTask skip onPostExecute, and then cancel()
				// records the punch-in offline.
				if (thisObject.getStatus() == Status.RUNNING
						|| thisObject.getStatus() == Status.PENDING) {
					thisObject.cancel(true);
					thisObject.cancel();
				}
			}
		}.start();
		CommonMethod.printLog(context,"Punch in task pre execute"+jobNumber+"    notes "+noteText);
	}


	
}
