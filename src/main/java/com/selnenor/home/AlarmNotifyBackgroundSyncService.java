/*
 * Runs one background sync pass each time it is started, then stops itself. Every start fetches
 * the notification manager and session, uploads intermediate offline logs, and starts an
 * UploadFilerInOffline task only when the device reports online status. The nested AlarmReceiver
 * clears the app's notifications and starts this service, so each broadcast it receives triggers
 * one such pass.
 */
package com.selnenor.home;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selnenor.data.CommonMethod;
import com.selnenor.util.AppSession;

/**
 * Local alert notification bg sync.
 * 
 */
public class AlarmNotifyBackgroundSyncService extends Service {
	private NotificationManager notificationManager;
	private PendingIntent notify_pendingIntent;
	static final int NOTIFICATION_ID = 65464;
	private AppSession appSession;
	AlarmReceiver alarmReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		alarmReceiver = new AlarmReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		appSession = new AppSession(AlarmNotifyBackgroundSyncService.this);
		// Intermediate offline logs are uploaded whether or not the device is online; only the
		// file upload below depends on the online check.
		CommonMethod.uploadIntermediateOfflineLogs(AlarmNotifyBackgroundSyncService.this);
		if(CommonMethod.isOnlineStatus(AlarmNotifyBackgroundSyncService.this)){
		new UploadFilerInOffline(AlarmNotifyBackgroundSyncService.this, null).execute("");
		}
		// stopSelf runs right after the asynchronous work is launched, so the service does not
		// wait for the uploads to finish.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Alarm receiver that clears notifications and starts the sync service.
	 * 
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		NotificationManager notificationManager;

		@Override
		public void onReceive(Context context, Intent arg1) {

			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll removes every notification this app has posted before the sync service is
			// started.
			notificationManager.cancelAll();
			context.startService(new Intent(context,
					AlarmNotifyBackgroundSyncService.class));
		}
	}
}
