/*
 * Drives the geofence punch prompts end to end against a StandInServer. Each test broadcasts to a
 * receiver, builds the LocationTrackerPunchPrompt service from the intent that receiver started,
 * and feeds it GPS fixes. It then clicks through the prompt activity and dialogs that follow until
 * the server's logs show the expected punch or report. Settings and seeded logs have to reach the
 * server before landHome so that the first sync picks them up. The receiver broadcast has to come
 * before trackerFixAt, because trackerFixAt builds the service from the intent the receiver
 * queued.
 */
package com.selnenor.location;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.SearchView;


import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.custom.SearchableSpinner;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchInEvent;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.model.LogData;
import com.selnenor.setting.PunchInHomeDialog;
import com.selnenor.setting.PunchInPromptDialog;
import com.selnenor.setting.PunchOutPromptDialog;
import com.selnenor.setting.PunchPromptReenterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;
import stubserver.StandInServer;
import stubserver.Store;

/**
 * The punch prompts: LocationReciver / LocationReciverPunchout start LocationTrackerPunchPrompt, the
 * test plays the GPS provider for it, and the prompts the receivers open punch through
 * Navigation_drawer and log_add.php.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchPromptTest {

    /** Main Office (job 100, radius 200 m) and a point about 510 m north of it, near no job. */
    public static final double LAT = 51.5074, LON = -0.1278, AWAY_LAT = 51.5120;
    /** Warehouse, job 200. */
    static final double WAREHOUSE_LAT = 51.5155, WAREHOUSE_LON = -0.0922;

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // promptSettings runs before any screen opens, so the app's first sync already sees
        // prompts enabled.
        server = AppHost.start();
        promptSettings(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Punch prompts on all day every day; no schedule gate or COVID checklist before a punch; location on. */
    public static Map<String, String> promptSettings(StandInServer server) {
        // The company's settings map is changed in place and returned, so callers can add more
        // keys before landHome.
        Map<String, String> settings = server.company(AppHost.COMPANY).settings;
        settings.put("punchprompt", "ON");
        settings.put("schedule_prevent", "OFF");
        settings.put("covid_screening_setting", "off");
        settings.put("work_start_time", "");
        settings.put("work_end_time", "");
        for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            settings.put("scheduled_" + day, "true");
        }
        Application app = RuntimeEnvironment.getApplication();
        // Location and activity-recognition permissions are granted, and the location setting and
        // GPS provider are switched on, so the trackers can request GPS fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return settings;
    }

    /** Jane has been punched in at Main Office for an hour (the server's last event). */
    public static void punchedInAtMainOffice(StandInServer server) {
        Store.Log in = new Store.Log();
        in.id = 9001;
        in.employee = AppHost.EMPLOYEE;
        in.type = "LOG IN";
        in.job = "100";
        in.task = "1";
        in.source = "app";
        // The instant is cut to whole seconds so that the local time and the UTC string built from
        // it agree to the second.
        Instant at = Instant.now().minus(Duration.ofHours(1)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        in.time = LocalDateTime.ofInstant(at, ZoneId.systemDefault());
        // The UTC copy uses the server's yyyy-MM-dd HH:mm:ss text form, while time keeps a
        // LocalDateTime in the system zone.
        in.utc = LocalDateTime.ofInstant(at, ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        server.company(AppHost.COMPANY).logs.add(in);
    }

    /** Registered through the screens; the home tab shown and the first sync done. */
    public static Navigation_drawer landHome(StandInServer server) {
        Navigation_drawer home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        // Waits up to 15 s until the app reports no sync in progress and the home fragment has a
        // view, then settles a further second.
        runUntil(() -> !((SelneNorData) home.getApplication()).isSyncing() && home.homeFragment.getView() != null, 15000);
        AppHost.settle(1000);
        return home;
    }

    /** The intent of the last service of that class the app started. */
    public static Intent startedService(Class<?> type) {
        Intent found = null;
        // Each getNextStartedService call consumes a queued intent, so this drains the whole queue
        // and keeps the last match; a second call for the same class only sees services started
        // since.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        // Fails the test when no matching service was started, so callers always get a non-null
        // intent.
        assertTrue("no " + type.getSimpleName() + " started", found != null);
        return found;
    }

    /** The intent of the last activity of that class the app started. */
    public static Intent startedActivity(Class<? extends Activity> type) {
        Intent found = null;
        // Drains the started-activity queue the same way, so a later check (for example the
        // no-prompt loop in the auto-punch test) only sees activities started after this call.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        assertTrue("no " + type.getSimpleName() + " started", found != null);
        return found;
    }

    /** The GPS provider's part: two fresh fixes at the point, a second apart (the trackers want a confirmed one). */
    public static void fixesAt(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Each fix carries the current wall and elapsed-realtime time at 10 m accuracy, and idling
        // the main looper for two seconds after each one delivers it before the next fix is made.
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** Starts the tracker the receiver asked for and lets it take a fix at the point. */
    public static void trackerFixAt(double lat, double lon) {
        // Only create() is run on the service, built from the receiver's queued intent; with no
        // broadcast first, startedService fails the test.
        Robolectric.buildService(LocationTrackerPunchPrompt.class, startedService(LocationTrackerPunchPrompt.class)).create();
        fixesAt(lat, lon);
    }

    /** The app's pending alarm for that component, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Returns the first scheduled alarm whose PendingIntent's saved intent targets the class;
        // alarms with no operation are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** LocationReciver asked for a fix (as its alarm and the transition handlers do) and given one at the point. */
    private void arriveAt(double lat, double lon) {
        // The 300 ms settle gives the receiver time to start the tracker service before
        // trackerFixAt looks for its intent.
        app.sendBroadcast(new Intent(app, LocationReciver.class));
        AppHost.settle(300);
        trackerFixAt(lat, lon);
    }

    private List<Store.Log> logs() {
        return server.logs(AppHost.COMPANY, AppHost.EMPLOYEE);
    }

    @Test
    public void arrivingAtAJobPromptsAndPunchesIn() {
        landHome(server);
        arriveAt(LAT, LON);

        // The prompt activity is built from the intent the receiver started, and its dialog
        // carries the list of nearby jobs.
        PunchInPromptDialog prompt = Robolectric.buildActivity(PunchInPromptDialog.class, startedActivity(PunchInPromptDialog.class)).setup().get();
        ListView jobs = ShadowDialog.getLatestDialog().findViewById(R.id.lv_customer);
        // populateItems creates the list's child views so that the row text can be read and the
        // row clicked.
        shadowOf(jobs).populateItems();
        // Only Main Office lies within its 200 m radius of the fix, so it is the single row.
        assertEquals("100 - Main Office", AppHost.screenText(jobs).trim());
        jobs.performItemClick(jobs.getChildAt(0), 0, 0);

        AppHost.follow(prompt, PunchInHomeDialog.class);
        Dialog punchIn = ShadowDialog.getLatestDialog();
        SearchableSpinner tasks = punchIn.findViewById(R.id.punch_in_alert_ettasks);
        tasks.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SearchView) picker.findViewById(R.id.search)).setQuery("insp", false);
        ListView found = picker.findViewById(R.id.listItems);
        runUntil(() -> found.getAdapter().getCount() == 1, 5000);
        shadowOf(found).populateItems();
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertEquals("2 Inspection", tasks.getSelectedItem());

        punchIn.findViewById(R.id.punch_in_alert_btnOk).performClick();
        // OK sends one punch, expected as LOG IN for job 100 with task 2 from the picker.
        runUntil(() -> logs().size() == 1, 15000);
        Store.Log in = logs().get(0);
        assertEquals("LOG IN 100 2", in.type + " " + in.job + " " + in.task);
    }

    @Test
    public void leavingTheJobReportsItAndTheNewSitePromptsAndPunchesOut() {
        // Turns on the entered-new-site report that the arrival at the Warehouse should produce.
        server.company(AppHost.COMPANY).settings.put("entered_new_site", "On");
        punchedInAtMainOffice(server);
        landHome(server);
        // Set by the location capture after an on-site punch-in (LocationTrackerService).
        AppHost.prefs().edit().putBoolean("is_job_atsite", true).commit();
        // Overlay drawing is reported as allowed, along with the at-site flag set just above.
        ShadowSettings.setCanDrawOverlays(true);
        // The "LAST ACTION" extra marks the request as coming from the alarm.
        app.sendBroadcast(new Intent(app, LocationReciverPunchout.class).putExtra("LAST ACTION", "Alarm"));
        AppHost.settle(300);
        trackerFixAt(WAREHOUSE_LAT, WAREHOUSE_LON);

        Robolectric.buildActivity(PunchOutPromptDialog.class, startedActivity(PunchOutPromptDialog.class)).setup();
        // Three logs are expected: the seeded LOG IN, a PUNCH PROMPT for job 100 and ENTERED NEW
        // SITE for job 200. They are sorted so the check does not depend on which report arrives
        // first.
        runUntil(() -> logs().size() == 3, 10000);
        assertEquals("[ENTERED NEW SITE 200, LOG IN 100, PUNCH PROMPT 100]", logs().stream()
                .map(l -> l.type + " " + l.job).sorted().collect(Collectors.toList()).toString());
        // OK on the punch-out dialog adds LOG OUT as the fourth log.
        ShadowDialog.getLatestDialog().findViewById(R.id.mileage_notes_punch_out_alert_btnOk).performClick();
        runUntil(() -> logs().size() == 4, 15000);
        assertEquals("LOG OUT", logs().get(3).type);
    }

    @Test
    public void comingBackAfterLeavingReportsTheReentryAndShowsItsPrompt() {
        landHome(server);
        // The punch-in is posted on the EventBus directly, so no arrival prompt is involved; the
        // wait for one log confirms it reached the server.
        EventBus.getDefault().post(new PunchInEvent("", "", "Main Office", "100", "Cleaning", "1", false,
                "PPIPunch_ActiveState", "", "", "", ""));
        runUntil(() -> logs().size() == 1, 15000);
        AppHost.settle(1000);
        AppHost.prefs().edit().putBoolean("is_job_atsite", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(app, LocationReciverPunchout.class).putExtra("LAST ACTION", "Alarm"));
        AppHost.settle(300);
        // AWAY_LAT is about 510 m north, outside the 200 m radius, so the tracker reports leaving
        // and a second log appears.
        trackerFixAt(AWAY_LAT, LON);
        runUntil(() -> logs().size() == 2, 10000);

        app.sendBroadcast(new Intent(app, LocationReciver.class).putExtra("LAST ACTION", "Alarm"));
        AppHost.settle(300);
        // Back at Main Office after the left-site report, a third log of type PUNCH PROMPT IN for
        // job 100 is expected, and the re-entry dialog is started.
        trackerFixAt(LAT, LON);
        runUntil(() -> logs().size() == 3, 10000);
        assertEquals("PUNCH PROMPT IN", logs().get(2).type);
        assertEquals("100", logs().get(2).job);
        startedActivity(PunchPromptReenterDialog.class);
    }

    @Test
    public void theUnscheduledAutoPunchAlarmPunchesInAtTheJobWithoutAPrompt() throws Exception {
        server.company(AppHost.COMPANY).settings.put("unschedule_geo_auto_punch", "on");
        landHome(server);
        // The receiver is reached by firing the scheduled alarm's PendingIntent rather than by a
        // direct broadcast, which also checks that such an alarm exists.
        alarmFor(LocationReciver.class).operation.send();
        AppHost.settle(300);
        Robolectric.buildService(LocationTrackerPunchPrompt.class, startedService(LocationTrackerPunchPrompt.class)).create();
        // Eight used satellites are reported before the fixes so that the punch's signal_data
        // records a satellite count of 8.
        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int i = 1; i <= 8; i++) {
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(sky.build());
        fixesAt(LAT, LON);
        runUntil(() -> logs().size() == 1, 15000);
        Store.Log in = logs().get(0);
        // The auto punch uses task 0 and marks geofence_auto as "auto".
        assertEquals("LOG IN 100 0 auto", in.type + " " + in.job + " " + in.task + " " + in.params.get("geofence_auto"));
        assertTrue(in.params.get("signal_data"), in.params.get("signal_data").contains("\"a_satllite_count\":8"));
        // Drains every activity started so far and fails if any of them is the punch-in prompt.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(PunchInPromptDialog.class.getName()));
        }
    }

    @Test
    public void noThanksKeepsThePromptQuietAtThatSite() {
        landHome(server);
        arriveAt(LAT, LON);
        Robolectric.buildActivity(PunchInPromptDialog.class, startedActivity(PunchInPromptDialog.class)).setup();
        // Cancel dismisses the first prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.punchin_prompt_btnCancel).performClick();

        arriveAt(LAT, LON);
        // The dialog count is taken before the second prompt is built, so an equal count
        // afterwards means it showed no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        PunchInPromptDialog again = Robolectric.buildActivity(PunchInPromptDialog.class, startedActivity(PunchInPromptDialog.class)).setup().get();
        // The prompt activity is still started on the second arrival but finishes itself.
        assertTrue(again.isFinishing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aLeftSiteReportMadeOfflineIsQueuedAndThePromptStillShows() throws Exception {
        punchedInAtMainOffice(server);
        landHome(server);
        AppHost.prefs().edit().putBoolean("is_job_atsite", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        // A disconnected Wi-Fi network makes the app see no connection, so the left-site report
        // cannot be sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(app, LocationReciverPunchout.class));
        AppHost.settle(300);
        trackerFixAt(AWAY_LAT, LON);

        // The report waits in the local database as unsynced log data; its user action is stored
        // URL-encoded as Punch%20Prompt.
        runUntil(() -> !SQLiteAdapter.getInstance(app).getUnSyncLogData().isEmpty(), 10000);
        LogData queued = SQLiteAdapter.getInstance(app).getUnSyncLogData().get(0);
        assertEquals("Punch%20Prompt 100", queued.userAction + " " + queued.jobNo);
        startedActivity(PunchOutPromptDialog.class);
        // The server still holds only the seeded LOG IN, while the punch-out prompt is started
        // regardless.
        assertEquals(1, logs().size());
    }
}
