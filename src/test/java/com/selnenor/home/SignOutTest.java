package com.selnenor.home;

import static com.selnenor.AppHost.prefs;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.setting.AutoPunchoutFifteenHoursReciver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    private StandInServer server;
    private Navigation_drawer home;

    @Before
    public void registerAndLandHome() throws Exception {
        server = AppHost.start();
        // Punches with no job, task, schedule check, COVID checklist or break prompt, for the queued sign-out.
        for (String setting : new String[]{"customer:job", "task", "schedule_prevent", "covid_screening_setting", "break_type"}) {
            // Each listed company setting is set to "OFF".
            server.company(AppHost.COMPANY).settings.put(setting, "OFF");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registers with the shared phone and country and returns the drawer activity the tests
        // act on.
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AppHost.dropLateTasks(); // a sign-out still running would finish in the next test
    }

    @Test
    public void signingOutFromTheDrawerTellsTheServerAndReturnsToRegistration() {
        // One sign-out must reach the server, clear the employee number in preferences and in the
        // stored user info, and leave exactly one stored login-details row.
        AppHost.signOut(home);

        assertEquals(1, signouts().size());
        assertEquals("", prefs().getString("employeeNumber", ""));
        assertEquals("", SQLiteAdapter.getInstance(home).getuserInfodata().getEmployeeNo());
        assertEquals(1, SQLiteAdapter.getInstance(home).getLoginDetails().size());
    }

    @Test
    public void aSignOutTheServerRefusesIsShownAsFailed() {
        // Marking the employee not approved makes the server refuse the sign-out.
        server.employee(AppHost.COMPANY, AppHost.EMPLOYEE).info.put("approved", "no");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.switch_user, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_logout).performClick();
        // The title view is null while the latest dialog is another one, so the wait checks for
        // null before reading it.
        runUntil(() -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.error_alert_tvTitle);
            return title != null && title.getText().toString().equals(home.getString(R.string.signout_failed));
        }, 15000);
        // A refused sign-out leaves the home activity open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void anOfflineSignOutIsReportedByTheRegistrationScreenOnceOnline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the active network so it can be restored after the offline sign-out.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent next = AppHost.signOut(home);
        // With no active network nothing reaches the server.
        assertEquals(0, signouts().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // setup() runs the registration screen's create, start and resume with the intent the
        // sign-out returned.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        // Waits for both the record to arrive and the registration screen to finish.
        runUntil(() -> !signouts().isEmpty() && registration.isFinishing(), 15000);
        Map<String, String> sent = signouts().get(0).params;
        assertEquals("1", sent.get("offline"));
        assertFalse(sent.get("timestamp").isEmpty());
        // Reads with a default of true, so a missing key fails the assertion as well as a true
        // value.
        assertFalse(registration.getSharedPreferences("switch_preference", 0).getBoolean("is_switch_user_inoffline", true));
    }

    @Test
    public void theAlarmArmedAtVerificationSignsOutOnItsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Looks through the scheduled alarms for the one whose PendingIntent targets
        // AutoPunchoutFifteenHoursReciver; if several match, the last one is kept.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (AutoPunchoutFifteenHoursReciver.class.getName().equals(
                    shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        // The alarm must be more than 19 hours ahead of now.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 19 * AlarmManager.INTERVAL_HOUR);
        // Sending the PendingIntent only records a started service, so the next line builds and
        // starts it from that recorded intent.
        alarm.operation.send();
        Robolectric.buildService(AutoPunchoutFifteenHoursReciver.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The sign-out is done once the "nkey" preference is empty.
        runUntil(() -> prefs().getString("nkey", "").isEmpty(), 15000);

        Intent next;
        // Skips started activities until one targets RegistrationActivity; an intent with no
        // component is compared as "".
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !RegistrationActivity.class.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName()));
        assertNotNull(next);
        assertEquals(1, signouts().size());
        // The automatic sign-out also posts notification 4444 with this text.
        assertEquals(app.getString(R.string.auto_signout_after20hrs), shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(4444)).getContentText());
    }

    @Test
    public void aPunchQueuedOfflineIsUploadedBeforeThePendingSignOut() throws Exception {
        tap(R.id.btnSwitch);
        // The punch-in is confirmed by the first server log before going offline.
        runUntil(() -> server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).size() == 1, 10000);

        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Broadcasting the connectivity change makes the app see the network loss; 6 s of looper
        // time runs whatever it posted in response.
        home.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(R.id.btnPunchOut);
        // The punch-out made offline lands in the local table of unsynced logs.
        runUntil(() -> !SQLiteAdapter.getInstance(home).getUnSyncLogData().isEmpty(), 10000);
        Intent next = AppHost.signOut(home);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, the registration screen sends the pending sign-out.
        Robolectric.buildActivity(RegistrationActivity.class, next).setup();
        runUntil(() -> !signouts().isEmpty(), 20000);
        // By the time the sign-out arrives, the queued punch-out is the server's second log and
        // the local queue is empty.
        assertEquals("LOG OUT", server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(1).type);
        assertTrue(SQLiteAdapter.getInstance(home).getUnSyncLogData().isEmpty());
    }

    /** Taps a home view past the screen's double-tap guards. */
    private void tap(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(id).performClick();
    }

    private java.util.List<stubserver.Store.Rec> signouts() {
        // Records of kind "signout" for company "democo" and the test employee.
        return server.records("democo", AppHost.EMPLOYEE, "signout");
    }
}
