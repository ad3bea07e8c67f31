/*
 * Handles taps on the scheduled punch-in notification's actions: "YES_ACTION" tries to clock the
 * user in to the scheduled job and task, and "STOP_ACTION" only stops location updates and clears
 * the notification. A tap on "YES_ACTION" goes through a chain of guards in order: extras present,
 * debounce, not already punched in, then location, activity-recognition, overlay and battery
 * checks. Only then does it apply the site-blocking rule. If the app's activity is not active, the
 * job and task go into the shared SelneNorData and Navigation_drawer is launched with key 1008. If
 * it is active, a PunchInEvent is posted on the EventBus instead.
 */
package com.selnenor.setting;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchInEvent;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.location.LocationTrackerAll;

import de.greenrobot.event.EventBus;

public class NotificationPunchinReciever extends BroadcastReceiver {

	/**
	 * These fields are filled from the intent extras on each broadcast, and the "YES_ACTION"
	 * branch reads them.
	 */
	int notificationId;
	Bundle bundle;
	LocationTrackerAll locationTrackerAll;
	private SharedPreferences appPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Timestamp from elapsedRealtime used to drop repeated "YES_ACTION" deliveries on this
	 * receiver instance.
	 */
	private long mLastClickTime = 0;
	String jobNum,jobName;
	String taskNum;
	String scheduleId;
	boolean statusBlockPunch;
	boolean isNfcPunch;



	/**
	 * Does its work synchronously on the broadcast thread and returns early from several guards,
	 * which also skips the click tracking and notification cancel at the end.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {

		locationTrackerAll=new LocationTrackerAll(context);

		// Mode 0 is Context.MODE_PRIVATE; "appPreference" is also where has_extras is written for
		// the launched activity.
		appPreferences = context.getSharedPreferences("appPreference", 0);
		editor = appPreferences.edit();
		editor.apply();

		statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);
		try
		{
			// The scheduling prompt dialog is dismissed for every action, and dismiss can throw
			// IllegalArgumentException when its window is already detached, so that is caught and
			// logged.
			if (SchedulingPunchInPromptDialog.schedule_mDialog != null)
				SchedulingPunchInPromptDialog.schedule_mDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		NotificationManager manager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CommonMethod.printLog(context,"notificationEnter");
		bundle = intent.getExtras();
		// Notification_ID is the id cancelled on the active-app punch path, while other paths
		// cancel the fixed SCHEDULE_PPI_NOTIFICATION_ID.
		if (bundle != null) {
			notificationId = bundle.getInt("Notification_ID");
			jobNum = bundle.getString("scheduleJobNumber");
			jobName =bundle.getString("scheduleJobName");
			taskNum = bundle.getString("scheduleTaskNum");
			scheduleId = bundle.getString("Schedule_Id");
		} else {
			// Without extras there is no job or task to punch into, so the notification is removed
			// straight away.
			if (manager!=null)
				manager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
		}

		String action = intent.getAction();
		if ("YES_ACTION".equals(action)) {

			// A "YES_ACTION" without extras cannot pick a job, so the user is told to open the app
			// instead.
			if (bundle == null) {
				CommonMethod.setToast(context, context.getString(R.string.punchin_failed_plz_open_the_app_the_start_your_clock));
				return;
			}

			CommonMethod.printLog(context,"punchinnOTIIFqqrt"+jobNum);

			locationTrackerAll.stopPeriodicUpdates();

			// For example, a last recorded time of 10000 ms and a current time of 11200 ms give
			// 1200 < 1500, so the tap is ignored; a tap at 11600 would proceed and update the
			// timestamp.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			final SQLiteAdapter dbAdapter = SQLiteAdapter.getInstance(context);
			LogEventData logEventData = dbAdapter.getLastEvent();

			// A last event of "LOG IN" means a shift is already open, so a second punch-in is
			// refused and the notification is removed.
			if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
				if (manager!=null)
					manager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
				Toast.makeText(context, context.getString(R.string.already_punchedin), Toast.LENGTH_SHORT).show();
				return;
			}


			boolean isPunchPromptEnable=appPreferences.getBoolean("punchPrompt",false);
			// Checks run in this order, and the first failing one shows its message. On API 28+
			// with permission granted but high accuracy off, the location prompt is shown.
			// Otherwise, if checkActivityRecognitionPermissions returns true, that prompt is
			// shown. On Q+ with punch prompts enabled but no overlay permission, a reminder
			// notification (id 202) is also raised. The punch path runs only when location
			// permission, high accuracy and battery saver checks all return true.
			if (Constants.API_LEVEL >= 28 &&  CommonMethod.checkLocationPermission(context) && !CommonMethod.checkHighAccuracy(context)) {
				Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
		    } else if (CommonMethod.checkActivityRecognitionPermissions(context)){
				CommonMethod.getToast(context, context.getString(R.string.allow_activityreg_permission_to_notify_driving));
			}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&  isPunchPromptEnable && !Settings.canDrawOverlays(context)) {
				CommonMethod.getToast(context, context.getString(R.string.please_enable_drag_permission));
				CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
			} else if (CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context) && CommonMethod.checkBatterySaverMode(context)) {

				boolean isBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);
				Location recentLocation = new LocationTrackerAll(context).sendRecentLocation();
				Job job_objet = dbAdapter.getJobDetails(jobNum);
				// Site check uses a freshly requested location against the job from the database.
				// With blocking on, any off-site result stops the punch before anything is stored
				// or launched.
				boolean isAtSite = CommonMethod.isAtSiteJob(context, job_objet, recentLocation);

				if (isBlockPunch && !isAtSite) {
					Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
					return;
				}
				final SQLiteAdapter dbAdapter1=SQLiteAdapter.getInstance(context);

				final SelneNorData data = (SelneNorData) context.getApplicationContext();
				// When no activity is in the foreground, the job and task are stored in the
				// application object and the UI is started from this receiver to complete the
				// punch.
				if(!data.isActivityActive()){

					Job job = dbAdapter.getJobDetails(jobNum);

						data.setJobSelected(true);
						data.setTaskSelected(true);
						data.setJobNumber(jobNum);
						data.setJobName(dbAdapter.getJobName(jobNum));
						data.setJobAlphaNumericNumber(dbAdapter.getAlphaNumericJobName(jobNum));
						data.setTaskNumber(taskNum);
						data.setTaskName(dbAdapter.getTaskName(taskNum));
						// Both launch intents carry the same extras and differ only in
						// "lastinoutaction", which is NotActiveState when blocking is on and the
						// job exists, and ActiveState otherwise.
						if (isBlockPunch && job != null) {
							String distanceString = CommonMethod.getDistanceString(context,job, CommonMethod.getLastKnownLocation(context));
							CommonMethod.printLog(context,"punchinnOTIIFqq"+jobNum+"  "+distanceString);

							final Intent intent1 = new Intent(context, Navigation_drawer.class);
							intent1.putExtra("key", 1008);
							intent1.putExtra("SCHEDULE_ID", scheduleId);
							intent1.putExtra("jobName", jobName);
							intent1.putExtra("job_number", jobNum);
							intent1.putExtra("task_number", taskNum);
							intent1.putExtra("mileage", "");
							intent1.putExtra("notes", "");
							intent1.putExtra("taskName", dbAdapter1.getTaskName(taskNum));
							intent1.putExtra("lastinoutaction", "SPPINotification_NotActiveState");
							intent1.putExtra("distance_string", distanceString);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// has_extras is committed synchronously before startActivity so the
							// launched activity sees it set.
							editor.putBoolean("has_extras", true); // boolean indicating there are desired extras
							editor.commit();
							context.startActivity(intent1);
							editor.apply();

							if(manager!=null)
								manager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);

						} else {

							String distanceString = CommonMethod.getDistanceString(context,job, CommonMethod.getLastKnownLocation(context));
							CommonMethod.printLog(context,"punchinnOTIIFqq"+jobNum+"  "+distanceString);
							Intent punchItemIntent = new Intent(context, Navigation_drawer.class);
							punchItemIntent.putExtra("key", 1008);
							punchItemIntent.putExtra("SCHEDULE_ID", scheduleId);
							punchItemIntent.putExtra("jobName", jobName);
							punchItemIntent.putExtra("job_number", jobNum);
							punchItemIntent.putExtra("task_number", taskNum);
							punchItemIntent.putExtra("mileage", "");
							punchItemIntent.putExtra("notes", "");
							punchItemIntent.putExtra("taskName", dbAdapter1.getTaskName(taskNum));
							punchItemIntent.putExtra("distance_string", distanceString);
							punchItemIntent.putExtra("lastinoutaction","SPPINotification_ActiveState");
							punchItemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							editor.putBoolean("has_extras", true); // boolean indicating there are desired extras
							editor.commit();
							context.startActivity(punchItemIntent);
							editor.apply();
							if(manager!=null)
								manager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
						}
				}else {

					// With an activity in the foreground, the punch is delegated to it through a
					// PunchInEvent rather than launching a new screen.
					final SQLiteAdapter dbAdapter2=SQLiteAdapter.getInstance(context);
					Job job = dbAdapter2.getJobDetails(jobNum);
					CommonMethod.printLog(context,"punchinnOTIIF"+jobNum);
					if (isBlockPunch) {
						if (job!=null){
							// Blocking here relies on the job's stored distance string, which must
							// be the at-site or no-geofence value. A null job leads to neither the
							// toast nor the event.
							if (!job.getDistanceString().equals(Constants.AT_SITE_STRING) && !job.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
								Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
							} else {
								if (manager!=null)
									manager.cancel(notificationId);
								data.setJobSelected(true);
								data.setTaskSelected(true);
								data.setJobNumber(jobNum);
								data.setJobName(dbAdapter2.getJobName(jobNum));
								data.setJobAlphaNumericNumber(dbAdapter2.getAlphaNumericJobName(jobNum));
								data.setTaskNumber(taskNum);
								data.setTaskName(dbAdapter2.getTaskName(taskNum));
								EventBus.getDefault().post(new PunchInEvent("", "", jobName, jobNum, "", taskNum, false, "SPPINotification_ActiveState", "", "", "", ""));
							}
						}
					} else {
						if (manager!=null)
							manager.cancel(notificationId);
						data.setJobSelected(true);
						data.setTaskSelected(true);
						data.setJobNumber(jobNum);
						data.setJobName(dbAdapter2.getJobName(jobNum));
						data.setJobAlphaNumericNumber(dbAdapter2.getAlphaNumericJobName(jobNum));
						data.setTaskNumber(taskNum);
						data.setTaskName(dbAdapter2.getTaskName(taskNum));
						EventBus.getDefault().post(new PunchInEvent("", "", jobName, jobNum, "", taskNum, false, "SPPINotification_ActiveState", "", "", "", ""));
					}
				}
			}else if (!CommonMethod.checkLocationPermission(context)) {
				// Location permission is missing, so the app-settings message is shown.
				Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();
			} else if (Constants.API_LEVEL < 28 || CommonMethod.checkHighAccuracy(context)) {
				if (!CommonMethod.checkHighAccuracy(context)) {
					Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
				} else {
					if (!CommonMethod.checkBatterySaverMode(context)) {
						CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
						return;
					}
					if (CommonMethod.checkActivityRecognitionPermissions(context)) {
						CommonMethod.getToast(context, context.getString(R.string.allow_activityreg_permission_to_notify_driving));
						return;
					}
				}
			} else {
				Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch of the check chain that did not return, so failed checks are
			// tracked too and still clear the notification.
			CommonMethod.setClickTrack("Schedule PPI punch-in Event", context);
			if(manager!=null)
				manager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);

		} else if ("STOP_ACTION".equals(action)) {
			// Stopping leaves the schedule and punch state untouched and only ends location
			// updates and the notification.
			locationTrackerAll.stopPeriodicUpdates();
			if(manager!=null)
				manager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
		}

	}

}
