package com.selnenor.sync;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Button;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.home.AlarmNotifyService;
import com.selnenor.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubserver.StandInServer;
import stubserver.Store;

/**
 * Audits while punched in: the 8-hour settings audit (AlarmNotifyService, armed by the
 * sync), the hourly one (CheckPointService, armed by the punch-in) and the permissions job
 * (AuditPermissionsService) send their checkpoints to log_add.php.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditTest {

    /**
     * The Robolectric application; the shadows of its system services hold the alarms, jobs,
     * permissions and stopped services the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    /** Registered and punched in at Main Office. */
    @Before
    public void punchedIn() throws Exception {
        // A fresh server for each test, stopped again in stopServer.
        server = AppHost.start();
        // Set before AppHost.home registers and syncs, so the settings the app fetches carry these
        // values.
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        // Location is granted and GPS enabled here; tests that need a missing permission deny fine
        // location afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeFragment home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY).homeFragment;
        // Waits up to 15 s for the application's sync flag to clear.
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        // Passes the same extras the job picker would return, choosing job 100, which every
        // expected log then names.
        home.jobSelected(new Intent().putExtra("job_number", "100").putExtra("jobName", "Main Office"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.getView().findViewById(R.id.btnSwitch).performClick();
        // The punch-in is taken as done once the button shows R.string.switch_.
        runUntil(() -> ((Button) home.getView().findViewById(R.id.btnSwitch)).getText().toString().equals(home.getString(R.string.switch_)), 10000);
        // The 80 set here is the percentage the battery saver report quotes as "80 %".
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The stored logs for this company and employee, with the punch-in at index 0.
     */
    private List<Store.Log> logs() {
        return server.logs(COMPANY, EMPLOYEE);
    }

    /** The last log's type, job and notes, once the server has count logs. */
    private String log(int count) {
        // The wait needs the count to be exact, not just reached; with count 2 and a log of type
        // CHECK OUT, job 100 and notes "8hrs Audit Settings" this returns "CHECK OUT 100 8hrs
        // Audit Settings".
        runUntil(() -> logs().size() == count, 10000);
        Store.Log log = logs().get(count - 1);
        return log.type + " " + log.job + " " + log.notes;
    }

    /** The alarm that starts the service, repeating at that interval (0: once), as AlarmManager holds it. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> service, long interval) {
        // Matches on both the repeat interval and the target class, so an interval of 0 picks the
        // one-shot alarm, not a repeating one for the same service.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms without a PendingIntent give no saved intent and are skipped.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (alarm.interval == interval && intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        // No match gives null; callers dereference it, so a missing alarm fails the test there.
        return null;
    }

    private JobInfo auditJob() {
        // The first pending job aimed at AuditPermissionsService, or null, which the tests read as
        // no job scheduled.
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(AuditPermissionsService.class.getName())) {
                return job;
            }
        }
        return null;
    }

    @Test
    public void theEightHourAuditCheckpointReachesTheServer() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // revoked in the settings
        ShadowAlarmManager.ScheduledAlarm audit = alarmFor(AlarmNotifyService.class, 0);
        // The alarm was set during setup, so its trigger is checked against now plus 8 hours with
        // a 5-minute tolerance.
        assertEquals(System.currentTimeMillis() + 8 * AlarmManager.INTERVAL_HOUR, audit.triggerAtTime, 300000);
        // Runs the service with the alarm's own intent and start id 1, as the alarm would.
        Robolectric.buildService(AlarmNotifyService.class, shadowOf(audit.operation).getSavedIntent()).create().startCommand(0, 1);

        assertEquals("CHECK OUT 100 8hrs Audit Settings", log(2));
        // After the run the one-shot alarm is set again 8 hours ahead; it was just armed, so a
        // 1-minute tolerance suffices.
        assertEquals(System.currentTimeMillis() + 8 * AlarmManager.INTERVAL_HOUR, alarmFor(AlarmNotifyService.class, 0).triggerAtTime, 60000);
        // The run also leaves the permissions job pending.
        assertNotNull(auditJob());
    }

    /** The permissions job the audit schedules checkpoints while a permission is still missing. */
    @Test
    public void thePermissionsJobCheckpointsWhileAPermissionIsMissing() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // onStartJob is called directly, with null parameters, outside the scheduler.
        Robolectric.buildService(AuditPermissionsService.class).create().get().onStartJob(null);
        assertEquals("CHECK OUT 100 1hr Audit Settings", log(2));
        // With the permission still missing, the job schedules itself again one hour later.
        assertEquals(AlarmManager.INTERVAL_HOUR, auditJob().getMinLatencyMillis());

        // With the permission back and the pending jobs cleared, the next run must add no log and
        // schedule no job.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        Robolectric.buildService(AuditPermissionsService.class).create().get().onStartJob(null);
        // Gives the run 500 ms to send anything before the count is checked.
        AppHost.settle(500);
        assertEquals(2, logs().size());
        assertEquals(null, auditJob());
    }

    /**
     * The hourly audit checkpoints once a day; with battery saver on, a minute after each run it
     * reports the saver with the battery level.
     */
    @Test
    public void theAuditNotificationsTurnOffActionStopsTheAudit() throws Exception {
        // The hourly alarm is the one the punch-in armed.
        Intent run = shadowOf(alarmFor(CheckPointService.class, AlarmManager.INTERVAL_HOUR).operation).getSavedIntent();
        CheckPointService audit = Robolectric.buildService(CheckPointService.class, run).create().get();
        // Makes ActivityManager list CheckPointService as running, since the shadow lists no
        // services unless told.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CheckPointService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The first action on the foreground notification that create() posted.
        Notification.Action turnOff = shadowOf(audit).getLastForegroundNotification().actions[0];
        assertEquals(app.getString(R.string.turn_off), turnOff.title.toString());
        turnOff.actionIntent.send();
        // Idling the main looper lets whatever the action's PendingIntent starts run before
        // stopped services are read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean stopped = false;
        // Drains the whole stopped-service queue; any entry naming CheckPointService passes.
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped |= next.getComponent().getClassName().equals(CheckPointService.class.getName());
        }
        assertTrue(stopped);
    }

    @Test
    public void theHourlyAuditChecksOnceADayAndReportsBatterySaver() {
        ShadowAlarmManager.ScheduledAlarm hourly = alarmFor(CheckPointService.class, AlarmManager.INTERVAL_HOUR);
        Intent run = shadowOf(hourly.operation).getSavedIntent();
        CheckPointService first = Robolectric.buildService(CheckPointService.class, run).create().startCommand(0, 1).get();
        // The first hourly run sends the daily checkpoint as the second log.
        assertEquals("CHECK OUT 100 24hrs Audit Settings", log(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One minute after that run the service has stopped itself.
        assertTrue(shadowOf(first).isStoppedBySelf());

        // With power save on, a second run from the same intent sends nothing at once: the count
        // stays 2 after 500 ms.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        Robolectric.buildService(CheckPointService.class, run).create().startCommand(0, 1);
        AppHost.settle(500);
        assertEquals(2, logs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The report comes a minute later as the third log, quoting the 80 set in setup.
        assertTrue(log(3).startsWith("CHECK OUT 100 Battery Saver Mode is enabled. Battery percentage is 80 %"));
    }
}
