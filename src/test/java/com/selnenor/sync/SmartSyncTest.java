/*
 * Robolectric tests of the settings and data sync: the setup registers through the verification
 * screen, follows it to the drawer and waits for the first sync. One test checks the tables and
 * preferences that sync fills and that a repeat sync with nothing newer leaves them as they were.
 * Another runs every starter in turn, each after the server gains a new job, and waits for that
 * job to reach the local table. The last covers a sync the server refuses, which clears the stored
 * job time and leads to registration, and one that gets no answer, which keeps everything.
 * syncsDone orders the checks after any queued sync through AsyncTask's serial executor.
 */
package com.selnenor.sync;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.activity.CustomerjobActivity;
import com.selnenor.data.Job;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.AlarmNotifyService;
import com.selnenor.home.Fcm_Intent_Service;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.registration.RegistrationVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StandInServer;

/**
 * SmartApiAsync fetches smart_api.php into SQLiteAdapter and the preferences, started
 * by the verification, the drawer, the job list, the boot and update receivers, the JobService the boot
 * schedules, the audit alarm's service and settings pushes (at once in the foreground, through
 * WorkManager's SyncSettingsWork in the background).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSyncTest {

    /**
     * The data a settings push carries in its "notification" field.
     */
    private static final String SETTINGS_PUSH = "{\"title\":\"Settings\",\"notify_type\":\"appsettings\",\"message_type\":99}";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private SQLiteAdapter db;
    private ActivityController<Navigation_drawer> drawer;
    private Navigation_drawer home;

    @Before
    public void landHome() throws Exception {
        server = AppHost.start();
        // Registering leaves the verification activity open; the home screen is reached once it
        // starts its next activity.
        ActivityController<RegistrationVerifyActivity> verify = AppHost.register(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> shadowOf(verify.get()).peekNextStartedActivity() != null, 15000);
        // follow builds the drawer from that started intent, and drawer keeps its controller so
        // one starter can destroy it.
        drawer = AppHost.follow(verify.get(), Navigation_drawer.class);
        home = drawer.get();
        db = SQLiteAdapter.getInstance(app);
        // The first sync must end before any test reads the tables.
        syncsDone();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets queued broadcasts run, then waits for the tasks on AsyncTask's serial executor and their results. */
    private static void syncsDone() {
        // 200 ms lets queued broadcasts start their tasks before the marker is queued behind them.
        AppHost.settle(200);
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        runUntil(done::get, 20000);
        // Results are delivered on the main thread after the tasks end, so 300 ms more lets them
        // land.
        AppHost.settle(300);
    }

    private List<String> jobs() {
        List<String> numbers = new ArrayList<>();
        for (Job job : db.listJobData(true)) {
            numbers.add(job.getJobNumber());
        }
        // Sorted so comparisons do not depend on row order; the seeded data reads "[0, 100, 200,
        // 300]".
        Collections.sort(numbers);
        return numbers;
    }

    private int tasks() {
        return db.listTaskData(true, null, true).size();
    }

    /** The office adds a job. */
    private void newJob(String number) {
        // LinkedHashMap keeps the number before the name, as added.
        Map<String, String> job = new LinkedHashMap<>();
        job.put("number", number);
        job.put("name", "Site " + number);
        server.company(AppHost.COMPANY).list("job").add(job);
        // Flags the job list as changed on the server for this company.
        server.changed(AppHost.COMPANY, "job");
    }

    private Intent alarmFor(Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        // Unlike a null return, a missing alarm fails here with the service's name.
        throw new AssertionError("no alarm for " + service.getSimpleName());
    }

    private static void push(String notification) {
        // onMessageReceived is called directly, as if the push had just arrived.
        Robolectric.setupService(Fcm_Intent_Service.class).onMessageReceived(new RemoteMessage.Builder("push@fcm")
                .addData("notification", notification).addData("message", "Settings changed").build());
    }

    @Test
    public void aSyncFillsTheTablesAndASecondOneWithoutChangesKeepsThem() {
        assertEquals("[0, 100, 200, 300]", jobs().toString());
        assertEquals(4, tasks()); // the three tasks and the "No Task" entry
        assertEquals("Fire exits clear", db.getChecklistData(1).getChecklist_name());
        assertEquals(2, db.getscheduledJobs().size());
        assertEquals(1, db.getOpenscheduledJobs().size());
        assertEquals(1, db.getReminders().size());
        assertEquals(1, db.getPTOshifts().size());
        assertEquals("Customer:Job", AppHost.prefs().getString("key_setting_job_title", ""));
        String jobTime = AppHost.prefs().getString("last_job_time", "");
        // The first sync stored a job fetch time; the repeat sync below must leave it unchanged.
        assertTrue(jobTime.length() > 0);

        // The app opened again: its sync sends the stored times and the server has nothing newer.
        AppHost.prefs().edit().remove("user_last_sync_time").commit();
        // A newly launched drawer starts its own sync.
        Robolectric.buildActivity(Navigation_drawer.class).setup();
        syncsDone();
        // The preference removed above is back, which shows the sync ran.
        assertTrue(AppHost.prefs().contains("user_last_sync_time"));
        assertEquals(jobTime, AppHost.prefs().getString("last_job_time", ""));
        assertEquals("[0, 100, 200, 300]", jobs().toString());
        assertEquals(4, tasks());
        assertEquals(2, db.getscheduledJobs().size());
        assertEquals(1, db.getReminders().size());
    }

    @Test
    public void eachStarterBringsTheOfficesNewJob() {
        // Insertion order matters: the boot starter leaves the job the next starter reads, and the
        // last starter destroys the drawer, so it must run last.
        Map<String, Runnable> starters = new LinkedHashMap<>();
        starters.put("the drawer's sync", () -> ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_sync, 0));
        starters.put("the job list's sync", () -> {
            home.homeFragment.getView().findViewById(R.id.ll_customer_single).performClick();
            Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
            Robolectric.buildActivity(CustomerjobActivity.class, pick).setup().get().findViewById(R.id.fab_sync_job).performClick();
        });
        starters.put("a boot", () -> app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        starters.put("the sync job the boot scheduled", () -> {
            // The first pending job must be the one the boot scheduled.
            JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
            assertEquals(SyncSettingsService.class.getName(), job.getService().getClassName());
            Robolectric.setupService(SyncSettingsService.class).onStartJob(null);
        });
        starters.put("an app update", () -> app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED)));
        starters.put("the audit alarm", () -> Robolectric.buildService(AlarmNotifyService.class, alarmFor(AlarmNotifyService.class))
                .create().startCommand(0, 1));
        starters.put("a settings push in the foreground", () -> {
            // In the foreground a push starts the sync at once.
            AppHost.inForeground(true);
            push(SETTINGS_PUSH);
        });
        starters.put("a settings push in the background, through WorkManager once on Wi-Fi", () -> {
            drawer.pause().stop().destroy(); // no screen left to sync at once
            AppHost.inForeground(false);
            push(SETTINGS_PUSH);
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            // A connected, unmetered Wi-Fi network is what lets the queued settings work run.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The callbacks are told by hand, so WorkManager sees the network change.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onCapabilitiesChanged(cm.getActiveNetwork(), cm.getNetworkCapabilities(cm.getActiveNetwork()));
            }
        });
        // Each starter gets its own job number, 400, 401 and so on, so one starter's result cannot
        // pass for another's.
        int number = 400;
        for (Map.Entry<String, Runnable> starter : starters.entrySet()) {
            String job = String.valueOf(number++);
            newJob(job);
            starter.getValue().run();
            try {
                runUntil(() -> jobs().contains(job), 15000);
            } catch (AssertionError e) {
                // Names the starter that failed instead of the generic timeout.
                throw new AssertionError(starter.getKey() + " brought no new job");
            }
            // Lets the sync just started end before the next starter runs, so two never overlap.
            syncsDone();
        }
    }

    @Test
    public void aRefusedSyncAsksForANewRegistrationAndAFailedOneKeepsTheData() {
        // Another device took over the registration: the server answers 2.
        server.employee(AppHost.COMPANY, AppHost.EMPLOYEE).nkey = "another device";
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sync, 0);
        syncsDone();
        // The refusal shows the incorrect-registration dialog.
        assertEquals(app.getString(R.string.incrt_registration_code_plz_check_your_settings_and_retry_or_contact_your_administrator),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_tvTitle)).getText().toString());
        // The refusal clears the stored job time to "" while the job table keeps its rows.
        assertEquals("", AppHost.prefs().getString("last_job_time", null));
        assertEquals("[0, 100, 200, 300]", jobs().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btnOk).performClick();
        // Confirming the dialog opens RegistrationActivity.
        assertEquals(RegistrationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The server does not answer a boot's sync: the data and the times it was fetched at stay.
        AppHost.prefs().edit().putString("last_job_time", "2024-01-01 00:00:00").commit();
        // With the server stopped the boot's sync gets no answer.
        server.stop();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        syncsDone();
        assertEquals("2024-01-01 00:00:00", AppHost.prefs().getString("last_job_time", null));
        // The failed sync leaves both the set time and the table as they were.
        assertEquals("[0, 100, 200, 300]", jobs().toString());
    }
}
