/*
 * Rebuilds the app's background work when the system reports that this app's own package was
 * replaced. If the last stored event is a log-in, it registers the punch-out geofence, a schedule
 * punch-out alarm when a matching schedule exists, and paid break alerts; otherwise it registers
 * punch-in geofences. It then recreates schedule and reminder alerts, sets up activity transitions
 * when allowed, and starts a SmartApiAsync task. Fields are filled per broadcast in onReceive, and
 * createSchedulePunchoutAlert reads context from them, so it has to run after that assignment.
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
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.SchedulingPunchOutBroadcastReciever;
import com.selnenor.setting.SmartApiAsync;
import com.selnenor.util.AppSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUpdateReciver extends BroadcastReceiver {
	SQLiteAdapter sqLiteAdapter;
	private SelneNorData selneNorData;
	private SharedPreferences appPreferences;
	private Context context;
	private SharedPreferences.Editor editor;
	private String jobNumber;
	private String taskNumber;
	AppSession appSession;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		Log.i("SimpleWakefulonReceive4", "onReceive"+intent.getAction());
		CommonMethod.printLog(context, "app update revicer app update"+intent.getAction());

		// Any other action reaching this receiver is only logged.
		if(Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {

			sqLiteAdapter = SQLiteAdapter
					.getInstance(context);

			selneNorData = (SelneNorData) context.getApplicationContext();
			appPreferences = context.getSharedPreferences("appPreference", 0);
			editor = appPreferences.edit();
			editor.apply();
			Log.i("SimpleWakefulonReceive4", "onReceive");

			jobNumber = appPreferences.getString("job_number", "");
			taskNumber = appPreferences.getString("task_number", "");
			LogEventData last_event = sqLiteAdapter.getLastEvent();
			Log.i("SimpleWakeful insideee", "Starting service @ " + SystemClock.elapsedRealtime()+"  "+last_event.getPunched_status());
			// The status is compared case-insensitively with "LOG IN"; any other status takes the
			// punch-in branch.
			if(last_event.getPunched_status().equalsIgnoreCase("LOG IN")){
				CommonMethod.registerPunchoutGeofence(context, jobNumber, taskNumber,true);
				int scheduleTime=appPreferences.getInt("schedule_prevent_time",0);
				// The stored value is in minutes, e.g. 5 becomes 300000 ms; the default 0 gives a
				// zero-width window.
				scheduleTime=scheduleTime*60000;
				long currentTimeMillis = System.currentTimeMillis();
				// Looks for a schedule of the current job around now within that window; trim
				// drops surrounding spaces from the stored job number.
				ScheduleJob scheduleJob=CommonMethod.checkIfScheduleExists(context, jobNumber.trim(), currentTimeMillis,scheduleTime);
				if(scheduleJob!=null)
					createSchedulePunchoutAlert(scheduleJob);
				CommonMethod.createPaidBreakAlerts(context);
			}else{
				// In the foreground registerGeofences is used; in the background only the punch-in
				// geofences are registered.
				if (CommonMethod.isAppOnForeground(context)) {
					CommonMethod.registerGeofences(context);
				}else{
					CommonMethod.registerPunchinGeofences(context);
				}
			}
			CommonMethod.createScheduleAlerts(context);
			CommonMethod.createReminderAlerts(context);
			// Before API 29 activity recognition needs no runtime grant; from 29 on, transitions
			// are set up only once the permission is granted.
			if (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
				CommonMethod.setupActivityTransitions(context);
			}
			new SmartApiAsync(context).execute();
		}
	}


	/**
	 * Creates the schedule_punchout alert.
	 *
	 * @param scheduleTaskJob the schedule task job
	 */
	private void createSchedulePunchoutAlert(ScheduleJob scheduleTaskJob) {
		// Parses the stop date with the pattern below in the device's default time zone; if
		// parsing fails, the error is printed and no alarm is set.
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

		// Matching uses the request code and intent identity, not extras; an existing match is
		// returned, and without FLAG_UPDATE_CURRENT its earlier extras stay.
		PendingIntent pendingIntent = PendingIntent.getService(context, Constants.SCHEDULE_PUNCH_OUT_INTENT, receiverIntent, PendingIntent.FLAG_MUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock stop time and wakes the device; from API 19 set() may
		// deliver inexactly.
		alarmManager.set(AlarmManager.RTC_WAKEUP, schedule_time, pendingIntent);
	}

}
