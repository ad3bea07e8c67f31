/*
 * Runs a started Android service that, on each start, re-arms a one-shot wake-up alarm, runs a
 * location and permissions audit at most once per calendar day, and then schedules a delayed check
 * of the worker's punch state. onStartCommand does the immediate work. It reschedules the interval
 * alarm and blanks six last_*_time preference strings. It sends a CheckPointTask when the last
 * event is LOG IN or an automatic punch-in applies, and posts the run Runnable on a Handler. About
 * a minute later, run re-reads the last event and, depending on battery saver, location permission
 * and high accuracy, sends a checkpoint or an automatic PunchOutTask, then stops the service. The
 * service is the listener for those tasks, and onLogStatusRequest writes the returned event
 * through the editor that onStartCommand creates.
 */
package com.selnenor.sync;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.CheckPointTask;
import com.selnenor.home.PunchOutTask;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.setting.IntervelBroadcastReciver;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Implements LastLogCompleteListener so the CheckPointTask and PunchOutTask instances it starts
 * report back here; only onLogStatusRequest and onFailed do any work.
 */
public class CheckPointService extends Service implements LastLogCompleteListener{
	static final int NOTIFICATION_ID = 65464;
	private static final String TAG=CheckPointService.class.getSimpleName();
	/**
	 * Application context, assigned in onCreate and again in onStartCommand; run, getNotification
	 * and the listener callbacks all read it.
	 */
	Context context;
	private AppSession appSession;
	private NotificationManager notificationManager;
	private PendingIntent notify_pendingIntent;
	/**
	 * Built when the service object is constructed, so it uses that thread's Looper and run
	 * executes on that thread.
	 */
	Handler hand = new Handler();
	SharedPreferences appPreferences;
	/**
	 * Assigned only in onStartCommand; onLogStatusRequest writes through it, so that callback
	 * depends on onStartCommand having run first.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Delayed punch-state check posted by onStartCommand; it reloads preferences, the last event
	 * and the session itself instead of using values from post time.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			appPreferences = getSharedPreferences("appPreference",
					Context.MODE_PRIVATE);

			// keySettingLocation defaults to true when never stored, so the check runs unless the
			// setting was explicitly turned off.
			boolean permission = appPreferences.getBoolean("keySettingLocation",true);
			boolean alone_worker=appPreferences.getBoolean("is_lone_worker",false);

			LogEventData latest_log_data = SQLiteAdapter.getInstance(context).getLastEvent();

			// The punch-out branches send the session's job and task numbers, while the checkpoint
			// branch takes them from the last event.
			AppSession appSession=new AppSession(context);
			String jobnumber=appSession.getJobNumber();
			String tasknumber=appSession.getTaskNumber();

			// Nothing is sent unless the last event's status equals LOG IN, ignoring case, and the
			// location setting is on.
			if("LOG IN".equalsIgnoreCase(latest_log_data.getPunched_status())){
				if(permission) {

					// Battery saver on with location permission and high accuracy granted: send
					// the 1hr checkpoint.
					if (!CommonMethod.checkBatterySaverMode(context) && CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context)) {
						CommonMethod.getNotification(context, context.getString(R.string.battery_notification_text), 8989, "Manager_Notif");
						new CheckPointTask(context, "Check%20out", latest_log_data.getJob_number(), latest_log_data.getTask_number(), "",
								"Battery Saver Mode is enabled. Battery percentage is " + CommonMethod.getBatteryPercentage(context) + " %",
								CheckPointService.this, null, false, alone_worker, "1hr checkpoint").execute(new String[]{""});
						CommonMethod.setLocationServicePunchOut(context, "Audit_Settings");
					} else if (!CommonMethod.checkBatterySaverMode(context) && (!CommonMethod.checkLocationPermission(context) || !CommonMethod.checkHighAccuracy(context))) {
						String autopunch_msg = context.getString(R.string.auto_punchout_due_to_user_deny_location_battery_saver);
						CommonMethod.getNotification(context, autopunch_msg, 8989, "Punchout_Notif");
						new PunchOutTask(context, "Log%20out", jobnumber, tasknumber, "0", "Auto punchout due to user deny location permission and on battery saver", CheckPointService.this,
								0,null,false,false,false,"","AutoPunchout_UserTurnOffLocation_BatterySaver","","","").execute(new String[]{""});
						CommonMethod.setLocationServicePunchOut(context, "AutoPunchout_UserTurnOffLocation_BatterySaver");
					} else if (!CommonMethod.checkBatterySaverMode(context) || CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context)) {
						CommonMethod.printLog(context, " user allows location permission and off battery saverrr");
					} else {
						String autopunch_msg = context.getString(R.string.auto_punchout_as_user_deny_location);
						CommonMethod.getNotification(context, autopunch_msg, 8989, "Punchout_Notif");
						new PunchOutTask(context, "Log%20out", jobnumber, tasknumber, "0", "Auto punchout due to user turn off location permission", CheckPointService.this,
								0,null,false,false,false,"","AutopunchoutUserTurnOffLocationPermission","","","").execute(new String[]{""});
						CommonMethod.setLocationServicePunchOut(context, "AutoPunchout_UserTurnOffLocation");
					}
				}
			}
			// Reached on every path, including when the last event is not LOG IN, so each delayed
			// check ends the service.
			stopSelf();
		}
	};

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before startForeground because getNotification reads context for the channel
		// and strings.
		context=this.getApplicationContext();

		// From Android O a service started in the foreground must call startForeground promptly,
		// so the notification is shown here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(876976, CheckPointService.this.getNotification());
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true also removes the foreground notification.
		stopForeground(true);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		context=this.getApplicationContext();

		// hasCallbacks exists only from API 29, hence the guard; removing a pending run keeps
		// repeated starts from stacking checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (hand.hasCallbacks(run)) {
				hand.removeCallbacks(run);
			}
		}
		// Provisional 40 second post; it is replaced by the 60 second post at the end unless the
		// method returns early.
		hand.postDelayed(run, 40000);

		AlarmManager intervalAlarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Intent intervalAlarmIntent = new Intent(context, IntervelBroadcastReciver.class);
		// Cancels any alarm registered under INTERVAL_REQUEST_CODE before re-arming below.
		PendingIntent cancelAlarm = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE,
				intervalAlarmIntent, PendingIntent.FLAG_MUTABLE);
		intervalAlarmManager.cancel(cancelAlarm);
		cancelAlarm.cancel();

		Intent intent_interval = new Intent(context, IntervelBroadcastReciver.class);
		PendingIntent pintent = null;
		// From O on, the alarm starts its target as a foreground service, since background starts
		// are restricted there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pintent = PendingIntent.getForegroundService(context, Constants.INTERVAL_REQUEST_CODE, intent_interval, PendingIntent.FLAG_MUTABLE);
		} else {
			pintent = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, intent_interval, PendingIntent.FLAG_MUTABLE);
		}
		AlarmManager alarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);

		if (alarm != null) {
			// setAndAllowWhileIdle (API 23+) lets the one-shot alarm fire during Doze; older
			// versions use plain set. It fires INTERVAL_INVOKING_TIME milliseconds after this
			// start.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
						(System.currentTimeMillis() + Constants.INTERVAL_INVOKING_TIME), pintent);
				CommonMethod.printLog(context,"locationreciver alarm created");

			} else {
				alarm.set(AlarmManager.RTC_WAKEUP,
						(System.currentTimeMillis() + Constants.INTERVAL_INVOKING_TIME), pintent);
			}
		}

		notificationManager=(NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		appSession = new AppSession(context);

		CommonMethod.printLog(context,"CheckPointService called onStartCommand");

		appPreferences = getSharedPreferences("appPreference",
				Context.MODE_PRIVATE);

		editor = appPreferences.edit();
		// These six entries are blanked on every start, before the audit check.
		editor.putString("last_job_time", "");
		editor.putString("last_task_time", "");
		editor.putString("last_app_settings_time", "");
		editor.putString("last_checklist_time", "");
		editor.putString("last_reminder_time", "");
		editor.putString("last_schedule_time", "");
		editor.apply();

		boolean permission = appPreferences.getBoolean("keySettingLocation",true);
		boolean alone_worker=appPreferences.getBoolean("is_lone_worker",false);

		LogEventData latest_log_data = SQLiteAdapter.getInstance(context).getLastEvent();
		boolean audit_settings=appPreferences.getBoolean(Constants.AUDIT_SETTINGS, false);
		String dateString = appPreferences.getString("AuditDateTime", "");
		// The audit runs at most once per day
		if(audit_settings && CommonMethod.getCurrentDateOnly().equalsIgnoreCase(dateString)){
			// Audit already done today, for example when AuditDateTime equals today's date and the
			// flag is set: skip straight to activity transitions and the delayed check.
			CommonMethod.printLog(context,"CheckPointService called 166");
		}else {

			// Logged in with the location setting on: send a 24-hour audit checkpoint for the
			// event's job and task.
			if ("LOG IN".equalsIgnoreCase(latest_log_data.getPunched_status()) && permission) {
				new CheckPointTask(context, "Check%20out", latest_log_data.getJob_number(), latest_log_data.getTask_number(), "", "24hrs " + Constants.AUDIT_SETTINGS, this, null, false,alone_worker,"workstart time CheckPoint").execute(new String[]{""});
				CommonMethod.setLocationServicePunchOut(context,"WorkStartTime_AuditSetting");
			} else {
				boolean punchsetting = CommonMethod.checkpunchsettings(context);
				boolean schedulePunchIn = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
				ArrayList<ScheduleJob> auditschedulejob = CommonMethod.getCurrentScheduledJobs1(context);
				// Otherwise an automatic punch-in applies when schedule auto-punch is on and at
				// least one current scheduled job exists, or when checkpunchsettings is true; job
				// and task are then sent as 0.
				if ((auditschedulejob != null && auditschedulejob.size() >= 1 && schedulePunchIn)
						|| (punchsetting)) {

					CommonMethod.setLocationServicePunchIn(context,"WorkStartTime_AutoPunch");

					new CheckPointTask(context, "Check%20out", "0", "0", "", "24hrs " + Constants.AUDIT_SETTINGS, this, null, false,alone_worker,"workstart time checkpoint").execute(new String[]{""});
				} else {
					// No punch-in applies: stop at once. The audit date is not saved, so the audit
					// is attempted again on the next start.
					stopSelf();
					return START_NOT_STICKY;
				}

			}
			boolean debugmode = appPreferences.getBoolean("debug", false);
			if (debugmode) {
				CommonMethod.uploadFileToFirebaseStorage(context);
			} else {
				CommonMethod.printLog(context,debugmode + " checkpointservice ");
			}

			CommonMethod.auditPermissionsSettings(context);

			// Saved only after the audit work, marking today as done for the check above.
			editor.putBoolean(Constants.AUDIT_SETTINGS, true);
			editor.putString("AuditDateTime", CommonMethod.getCurrentDateOnly());
			editor.apply();
			CommonMethod.printLog(context,"CheckPointService called 166");
		}

		// ACTIVITY_RECOGNITION is a runtime permission from Android Q, so transitions are
		// registered there only when it is granted; earlier versions register without checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
				CommonMethod.setupActivityTransitions(context);
			}
		} else {
			CommonMethod.setupActivityTransitions(context);
		}

		CommonMethod.printLog(context,"CheckPointService SmartApiAsync called");
		appSession.setLastSyncTime(CommonMethod.getCurrentServiceFormatDate());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (hand.hasCallbacks(run)) {
				hand.removeCallbacks(run);
			}
		}
		// Clears any pending run, including the 40 second one posted at the top, so a single check
		// fires 60 seconds after this start.
		hand.removeCallbacks(run);
		hand.postDelayed(run, 60000);

		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}


	private Notification getNotification() {


		// Broadcast to ForegroundReciver carrying turnoff=clicked, the only extra the receiver
		// checks.
		Intent myfb_intent = new Intent(this, ForegroundReciver.class);
		myfb_intent.putExtra("turnoff", "clicked");
		myfb_intent.setAction("clicked");
		PendingIntent notify_pendingIntent = PendingIntent.getBroadcast(this, -9, myfb_intent, PendingIntent.FLAG_MUTABLE);

		// The channel is created before the builder refers to it by id.
		CommonMethod.lowInitChannels(context, "Location acquiring");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder = new NotificationCompat.Builder(context, "Location acquiring");
		// The same PendingIntent serves as the Turn off action and the delete intent, so tapping
		// the action or dismissing the notification sends the stop broadcast. The later setWhen
		// overrides setWhen(0).
		builder = builder.addAction(R.drawable.time_sheet_logo, context.getString(R.string.turn_off), notify_pendingIntent).setContentText("Audit Settings..")
				.setWhen(0)
				.setAutoCancel(true)
				.setDeleteIntent(notify_pendingIntent)
				.setSmallIcon(R.drawable.time_sheet_logo)
				.setWhen(System.currentTimeMillis());
		builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
		builder.setLights(0xff00ff00, 3000, 3000);

		Notification notification = builder.build();
		return notification;
	}

	/**
	 * Compares fully qualified class names against the running services; ForegroundReciver calls
	 * it before stopping the service.
	 */
	private static boolean isMyServiceRunning(Context context, Class<com.selnenor.sync.CheckPointService> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onLogStatusRequest(LogEventData eventData) {
		SelneNorData data=(SelneNorData)context.getApplicationContext();
		if(eventData!=null){
			data.setEventData(eventData);
			if(eventData!=null){
				// Job number 0 is stored as -1 in latest_customer_number and 0 in
				// customer_job_number; any other number goes into both keys.
				if(eventData.getJob_number().equalsIgnoreCase("0")){
					editor.putString("latest_customer_number", "-1");
					editor.putString("customer_job_number","0");

				}else{
					editor.putString("latest_customer_number", eventData.getJob_number());
					editor.putString("customer_job_number", eventData.getJob_number());
				}
				// commit writes synchronously, so the values are stored before the event is posted
				// below.
				editor.commit();

				// A null or 0 task number maps to -1 and 0; for example, task 12 stores 12 in both
				// keys.
				if(eventData.getTask_number() != null && !eventData.getTask_number().equalsIgnoreCase("0")){
					editor.putString("latest_task_number", eventData.getTask_number());
					editor.putString("customer_task_number",eventData.getTask_number());

				}else{
					editor.putString("latest_task_number", "-1");
					editor.putString("customer_task_number", "0");
				}
				editor.commit();
			}
			// Posted only after both commits, so subscribers that read these preferences see the
			// new values.
			EventBus.getDefault().post(eventData);
		}

	}
	@Override
	public void onFailed(LogData logData) {
		CommonMethod.printLog(context,"From Check point service");
		// A failed log is handed to OfflineTask, with this service as its listener.
		if(logData!=null)
			new OfflineTask(context, logData, null, this, null);
	}

	@Override
	public void onPunchOutStatus(int eventid,boolean fromoffline) {
	}

	@Override 
	public void onWebServiceComplete(Object response,int eventid) {

	}
	@Override
	public void onSettingsUpdates() {

	}
	@Override
	public void onSwitchTaskComplete(LogEventData eventData) {

	}

	/**
	 * Static, so the system can instantiate it without a service instance; it handles the
	 * notification's turn-off broadcast.
	 */
	public static class ForegroundReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseBundle bundle = intent.getExtras();

			if (bundle != null) {
				String turnOff = bundle.getString("turnoff");
				CommonMethod.printLog(context, "lassssssssssssst interval" + turnOff);
				if (turnOff != null && turnOff.equalsIgnoreCase("clicked")) {
					// Stops the service only while it runs, which leads to onDestroy and removal
					// of the foreground notification.
					if (isMyServiceRunning(context, CheckPointService.class)) {
						CommonMethod.printLog(context, " NOTIFICATION ppi");
						CommonMethod.printLog(context, " NOTIFICATION ppi1");

						context.stopService(new Intent(context, CheckPointService.class));
					}

				}
			}
		}
	}

}
