package com.selnenor.geofence;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.selnenor.AppHost;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.AlarmNotifyBackgroundSyncService;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.home.SchedulingPunchInNotificationService;
import com.selnenor.recievers.ReceiverNotify;
import com.selnenor.setting.AlarmReceiver;
import com.selnenor.setting.SyncReciver;
import com.selnenor.sync.SyncSettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;
import stubserver.Store;

/**
 * The broadcasts the system sends (boot, shutdown, app update) to the receivers the manifest
 * declares while the user is punched in, and the declared receivers nothing in the app sends to.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private StandInServer server;
    private Navigation_drawer home;
    private SQLiteAdapter db;

    @Before
    public void punchedIn() throws Exception {
        server = AppHost.start();
        server.company(AppHost.COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(AppHost.COMPANY).settings.put("covid_screening_setting", "off");
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        AppHost.settle(1000);
        AppHost.punchIn(home, "100");
        db = SQLiteAdapter.getInstance(app);
        runUntil(() -> logs().size() == 1, 10000);
        AppHost.settle(1000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<Store.Log> logs() {
        return server.logs(AppHost.COMPANY, AppHost.EMPLOYEE);
    }

    /** What a restart loses: alarms and jobs. */
    private void restarted() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
            alarms.cancel(alarm.operation);
        }
        app.getSystemService(JobScheduler.class).cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.settle(500);
    }

    private boolean armed(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRebootWhilePunchedInIsLoggedOrQueuedAndRebuildsAlarmsAndTheSyncJob() {
        restarted();
        runUntil(() -> logs().size() == 2, 10000);
        Store.Log reboot = logs().get(1);
        assertEquals("PHONE REBOOT 100", reboot.type + " " + reboot.job);
        assertTrue(reboot.notes, reboot.notes.startsWith("Phone restarted at ["));
        assertTrue(armed(SchedulingPunchInNotificationService.class)); // tomorrow's schedule
        assertEquals(SyncSettingsService.class.getName(),
                app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());

        server.stop();
        restarted();
        runUntil(() -> db.getUnSyncRecord() == 1, 10000);
        assertTrue(db.getUnSyncLogData().get(0).notes.startsWith("Phone restarted at ["));
    }

    @Test
    public void aShutdownWhilePunchedInIsQueuedAndSentWhenSyncReciverFindsTheAppOnline() {
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        AppHost.settle(300);
        assertEquals(1, db.getUnSyncRecord());

        app.sendBroadcast(new Intent(app, SyncReciver.class));
        runUntil(() -> db.getUnSyncRecord() == 0 && logs().size() == 2, 15000);
        assertEquals("CHECK OUT 100", logs().get(1).type + " " + logs().get(1).job);
        assertTrue(logs().get(1).notes, logs().get(1).notes.startsWith("DeviceShutdown ["));

        app.sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWEROFF"));
        AppHost.settle(300);
        assertEquals(1, db.getUnSyncRecord());
    }

    @Test
    public void anUpdateRebuildsTheAlarmsAndTheOtherDeclaredReceiversGetTheirBroadcasts() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
            alarms.cancel(alarm.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        AppHost.settle(500);
        assertTrue(armed(SchedulingPunchInNotificationService.class));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(667, new NotificationCompat.Builder(app, "Chat").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        app.sendBroadcast(new Intent(app, ReceiverNotify.class).setAction("STOP_ACTION"));
        AppHost.settle(200);
        assertEquals(null, shadowOf(notifications).getNotification(667));

        while (shadowOf(app).getNextStartedService() != null) {
            // the services the punch started
        }
        app.sendBroadcast(new Intent(app, AlarmNotifyBackgroundSyncService.AlarmReceiver.class));
        AppHost.settle(200);
        assertEquals(AlarmNotifyBackgroundSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AppHost.prefs().edit().putInt("KEY", 104).commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        runUntil(() -> logs().size() == 2, 15000);
        assertEquals("LOG OUT", logs().get(1).type);
        assertTrue(!AppHost.prefs().contains("KEY"));
    }
}
