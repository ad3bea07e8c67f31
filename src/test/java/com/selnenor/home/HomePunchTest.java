/*
 * Exercises the punch clock through the real picker activities. A tap on the home fragment starts
 * a job or task picker for a result; the test builds that picker from the recorded intent, picks a
 * row, and hands the picker's result back to home. Punches are checked three ways: the
 * StandInServer's logs, the screen text, and local state (preferences, the database's last event,
 * the timer notification service and the hourly CheckPointService alarm). Other tests post
 * PunchStatus on the EventBus after changing server data, and check the permission, GPS and
 * battery gates.
 */
package com.selnenor.home;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activity.CustomerjobActivity;
import com.selnenor.activity.TasklistActivity;
import com.selnenor.data.Job;
import com.selnenor.data.PunchStatus;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.sync.CheckPointService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import stubserver.StandInServer;
import stubserver.Store;

/**
 * HomeFragment's punch clock on Navigation_drawer's home tab: the job and task pickers it opens,
 * punch in and out through log_add.php, the status refresh through status.php.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePunchTest {

    private StandInServer server;
    private Navigation_drawer home;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void landHome() throws Exception {
        server = AppHost.start();
        // Neither gate belongs to these jobs: no schedule check, no COVID checklist before a punch.
        server.company(AppHost.COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(AppHost.COMPANY).settings.put("covid_screening_setting", "off");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        // Setup waits up to 15000 ms for the app's sync to end, so later started-activity queues
        // hold only what the tests cause.
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        // The non-short-circuit | polls both queues on every pass, so both are drained; with ||
        // the second queue would go unread while the first still had entries.
        while (shadowOf(app).getNextStartedActivity() != null | shadowOf(home).getNextStartedActivityForResult() != null) {
            // screens started before home was shown
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<Store.Log> logs() {
        return server.logs(AppHost.COMPANY, AppHost.EMPLOYEE);
    }

    private String screen() {
        return AppHost.screenText(home.homeFragment.getView());
    }

    /** Taps a home view past the screen's double-tap guards (1 s for the pickers, 1.5 s for punches). */
    private void tap(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(id).performClick();
    }

    private String dialogText() {
        return AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The picker started last, whose result goes back to home. */
    private ShadowActivity.IntentForResult started;

    /** The picker home started for a result, shown. */
    private <T extends android.app.Activity> T open(Class<T> type, int requestCode) {
        started = shadowOf(home).getNextStartedActivityForResult();
        // Asserting the request code (648 for jobs, 748 for tasks) confirms that the tap started
        // the expected picker.
        assertEquals(requestCode, started.requestCode);
        // The picker is built from the intent home sent, so it sees the same extras the app
        // passed.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** The picker's result handed back to home, as the system does once the picker finishes. */
    private void handBack(android.app.Activity picker) {
        // The picker must have finished, which fixes its result code and intent, before home
        // receives them.
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickJob(String number) {
        tap(R.id.ll_customer_single);
        CustomerjobActivity picker = open(CustomerjobActivity.class, 648);
        ListView list = picker.findViewById(R.id.lv_customer);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The row whose tagged Job has the number gets its info icon tapped, and the select
            // button on the dialog that opens chooses the job.
            if (((Job) row.getTag()).getJobNumber().equals(number)) {
                row.findViewById(R.id.iv_info).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.select_cust_tv).performClick();
        handBack(picker);
    }

    private void pickTask(String name) {
        tap(R.id.ll_task_single);
        TasklistActivity picker = open(TasklistActivity.class, 748);
        ListView list = picker.findViewById(R.id.lv_customer);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first row whose visible text contains the name is clicked, and the loop stops
            // there.
            if (AppHost.screenText(row).contains(name)) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        handBack(picker);
    }

    private Intent startedService(Class<?> type) {
        Intent intent;
        // Services started for other classes are consumed and skipped, and null comes back once
        // the queue holds none of the requested type.
        while ((intent = shadowOf(app).getNextStartedService()) != null && !intent.getComponent().getClassName().equals(type.getName())) {
            // other services started meanwhile
        }
        return intent;
    }

    /** The hourly settings audit a punch-in arms and a punch-out cancels. */
    private boolean auditAlarmArmed() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? new Intent() : shadowOf(alarm.operation).getSavedIntent();
            // An alarm counts only if it repeats every hour and its PendingIntent targets
            // CheckPointService.
            if (alarm.interval == AlarmManager.INTERVAL_HOUR && intent.getComponent().getClassName().equals(CheckPointService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pickJobAndTaskPunchInThenOut() {
        pickJob("100");
        pickTask("Inspection");
        // The chosen job's name, the "Task" label and the task name appear on successive lines of
        // the screen text.
        assertTrue(screen(), screen().contains("Main Office\nTask\nInspection"));

        tap(R.id.btnSwitch);
        runUntil(() -> screen().startsWith("Punched in"), 10000);
        Store.Log in = logs().get(0);
        // The task "Inspection" reaches the server as task 2 on a LOG IN for job 100.
        assertEquals("LOG IN 100 2", in.type + " " + in.job + " " + in.task);
        // The punch time is shown in 12-hour US format, followed by a line with "At".
        assertTrue(screen(), screen().contains(in.time.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)) + "\n At \n"));
        assertTrue(screen(), screen().contains(app.getString(R.string.punch_out)));
        assertTrue(AppHost.prefs().getBoolean("punchIn_status", false));
        assertEquals(String.valueOf(in.id), SQLiteAdapter.getInstance(app).getLastEvent().getLogId());
        // The timer notification service must have been started with an RQS extra of 2.
        assertEquals(2, startedService(CurrentTimerNotificationIntentService.class).getIntExtra("RQS", 0));
        assertTrue(auditAlarmArmed());

        tap(R.id.btnPunchOut);
        runUntil(() -> screen().startsWith("Punched out"), 10000);
        Store.Log out = logs().get(1);
        // The punch-out carries the punch-in's log id as inLogId, which ties the pair together.
        assertEquals("LOG OUT 100 2 " + in.id, out.type + " " + out.job + " " + out.task + " " + out.inLogId);
        assertEquals(CurrentTimerNotificationIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Punching out stops the timer notification service and cancels the hourly audit alarm.
        assertFalse(auditAlarmArmed());
        assertEquals(2, logs().size());
    }

    @Test
    public void aPunchInWithoutAJobShowsTheJobMessage() {
        tap(R.id.btnSwitch);
        // Without a job, no log is sent, and the dialog shows for_punchin filled with
        // "Customer:Job".
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.for_punchin, "Customer:Job")));
        assertTrue(logs().isEmpty());
    }

    @Test
    public void locationAndBatteryGatesStopThePickerAndThePunch() {
        // The gates are checked in turn: denied fine location stops the job picker, GPS turned off
        // stops the punch, and power-save mode stops the picker. No log is sent at any point.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(R.id.ll_customer_single);
        assertTrue(dialogText().contains(app.getString(R.string.app_settings_bg_location)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(R.id.btnSwitch);
        assertTrue(dialogText().contains(app.getString(R.string.please_on_location)));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        tap(R.id.ll_customer_single);
        assertTrue(dialogText().contains(app.getString(R.string.please_disable_battery_saver)));
        assertTrue(logs().isEmpty());
    }

    @Test
    public void aStatusRefreshShowsThePunchTheServerHolds() {
        // Punched in at the Warehouse from elsewhere (the company's web console) a while ago.
        Store.Log in = new Store.Log();
        in.id = 9001;
        in.employee = AppHost.EMPLOYEE;
        in.type = "LOG IN";
        in.job = "200";
        in.task = "3";
        // The local time and the UTC time both sit 20 minutes in the past, and the UTC time is
        // written as yyyy-MM-dd HH:mm:ss.
        in.time = LocalDateTime.now().minusMinutes(20);
        in.utc = LocalDateTime.now(ZoneOffset.UTC).minusMinutes(20).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        in.source = "web";
        // The log is added while holding the company object's lock, so the addition does not
        // interleave with other code synchronized on that object.
        synchronized (server.company(AppHost.COMPANY)) {
            server.company(AppHost.COMPANY).logs.add(in);
        }
        EventBus.getDefault().post(new PunchStatus()); // as the chat pages ask
        runUntil(() -> screen().startsWith("Punched in"), 10000);
        // Task "3" is shown by its name, Maintenance, under job 200's name, Warehouse.
        assertTrue(screen(), screen().contains("Warehouse\nTask\nMaintenance"));
        // The refresh also stores the server's job number in preferences.
        assertEquals("200", AppHost.prefs().getString("customer_job_number", ""));
    }

    @Test
    public void aStatusRefreshRefusedForThisDeviceSendsItBackToRegistration() {
        server.employee(AppHost.COMPANY, AppHost.EMPLOYEE).regPin = "0000"; // registered again on another phone
        EventBus.getDefault().post(new PunchStatus());
        runUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains(
                app.getString(R.string.incrt_registration_code_plz_check_your_settings_and_retry_or_contact_your_administrator)), 10000);
        // Pressing OK on the alert must start registration, finish home and blank the stored
        // employee number.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btnOk).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The default "x" tells an empty stored value apart from a missing one.
        assertEquals("", AppHost.prefs().getString("employeeNumber", "x"));
    }
}
