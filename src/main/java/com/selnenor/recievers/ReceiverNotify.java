/*
 * Handles the two action buttons of a punch-out notification. On the yes action it either opens
 * the navigation drawer activity with punch-out extras, when the application reports no active
 * activity, or posts a manual punch-out event on the default EventBus for a running screen. Both
 * actions then cancel notification 667.
 */
package com.selnenor.recievers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.event.PunchOutEvent;
import com.selnenor.home.Navigation_drawer;

import de.greenrobot.event.EventBus;

public class ReceiverNotify extends BroadcastReceiver {

	/**
	 * Read from the extras only for logging; the cancel calls below use the fixed id 667.
	 */
	int notificationId;
	private SharedPreferences appPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Assigned only when the intent carries extras, then copied into the drawer intent on the yes
	 * path.
	 */
	String customerNumber, taskNumber;

	@Override
	public void onReceive(Context context, Intent intent) {

		appPreferences = context.getSharedPreferences("appPreference", 0);
		editor = appPreferences.edit();
		editor.apply();

		CommonMethod.printLog(context, "in  receiver ");
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			notificationId = bundle.getInt("Notification_ID");
			CommonMethod.printLog(context, "notificationId " + notificationId);
			CommonMethod.printLog(context, "Bundle not null ");

			customerNumber = bundle.getString("cNumber");
			CommonMethod.printLog(context, "customerNumber in receiver "
					+ customerNumber);
			taskNumber = bundle.getString("taskNumber");
		}

		String action = intent.getAction();
		CommonMethod.printLog(context, "action " + action);
		if ("YES_ACTION".equals(action)) {

			appPreferences = context.getSharedPreferences("appPreference", 0);
			editor = appPreferences.edit();
			editor.apply();

			try {
				// Yes Clicked
				boolean isActivityActive = ((SelneNorData) context
						.getApplicationContext()).isActivityActive();
				if (!isActivityActive) {
					CommonMethod.printLog(context, "notificationEnterpout3");
					Intent punchIn = new Intent(context,
							Navigation_drawer.class);
					punchIn.putExtra("key", 108);
					punchIn.putExtra("customerNumber", customerNumber);

					punchIn.putExtra("taskNumber", taskNumber);
					punchIn.putExtra("mileage", "0");
					punchIn.putExtra("lastaction",
							"Punchout_20hrs_Notification");
					punchIn.putExtra("notes", "");

					// Required because a receiver context has no activity task of its own to start
					// the drawer in.
					punchIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Uses commit, which writes synchronously, so the flag is already stored
					// before startActivity runs.
					editor.putBoolean("has_extras", true).commit();
					context.startActivity(punchIn);
					CommonMethod.printLog(context,
							"in if statement...customerNumber.."
									+ customerNumber);
					CommonMethod.printLog(context,
							"in if statement...taskNumber.." + taskNumber);
					CommonMethod.printLog(context, "in if statement.....");
				} else {
					CommonMethod.printLog(context, "notificationEnterpout4");
					EventBus.getDefault()
							.post(new PunchOutEvent("", "", "manual_punch", "",
									"Punchout_15hrs_Notification", "", "", ""));
				}
				if (nm != null) {
					nm.cancel(667);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("STOP_ACTION".equals(action)) {
			// Stop Clicked
			if (nm != null) {
				nm.cancel(667);
			}
			editor.apply();
		}

	}

}
