package com.selnenor.location;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.setting.PunchInHomeDialog;
import com.selnenor.setting.PunchInPromptDialog;
import com.selnenor.setting.PunchOutPromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;
import stubserver.Store;

/**
 * The punch prompts: LocationReciver / LocationReciverPunchout start LocationTrackerPunchPrompt, the
 * test plays the GPS provider for it, and the prompts the receivers open punch through
 * Navigation_drawer and log_add.php.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchPromptTest {

    /** Main Office (job 100, radius 200 m) and a point about 510 m north of it. */
    public static final double LAT = 51.5074, LON = -0.1278, AWAY_LAT = 51.5120;

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = AppHost.start();
        promptSettings(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Punch prompts on all day every day; no schedule gate or COVID checklist before a punch; location on. */
    public static Map<String, String> promptSettings(StandInServer server) {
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
        Instant at = Instant.now().minus(Duration.ofHours(1)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        in.time = LocalDateTime.ofInstant(at, ZoneId.systemDefault());
        in.utc = LocalDateTime.ofInstant(at, ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        server.company(AppHost.COMPANY).logs.add(in);
    }

    /** Registered through the screens; the home tab shown and the first sync done. */
    public static Navigation_drawer landHome(StandInServer server) {
        Navigation_drawer home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> !((SelneNorData) home.getApplication()).isSyncing() && home.homeFragment.getView() != null, 15000);
        AppHost.settle(1000);
        return home;
    }

    /** The intent of the last service of that class the app started. */
    public static Intent startedService(Class<?> type) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        assertTrue("no " + type.getSimpleName() + " started", found != null);
        return found;
    }

    /** The intent of the last activity of that class the app started. */
    public static Intent startedActivity(Class<? extends Activity> type) {
        Intent found = null;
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
        Robolectric.buildService(LocationTrackerPunchPrompt.class, startedService(LocationTrackerPunchPrompt.class)).create();
        fixesAt(lat, lon);
    }

    private List<Store.Log> logs() {
        return server.logs(AppHost.COMPANY, AppHost.EMPLOYEE);
    }

    @Test
    public void arrivingAtAJobPromptsAndPunchesIn() {
        landHome(server);
        app.sendBroadcast(new Intent(app, LocationReciver.class));
        AppHost.settle(300);
        trackerFixAt(LAT, LON);

        PunchInPromptDialog prompt = Robolectric.buildActivity(PunchInPromptDialog.class, startedActivity(PunchInPromptDialog.class)).setup().get();
        ListView jobs = ShadowDialog.getLatestDialog().findViewById(R.id.lv_customer);
        shadowOf(jobs).populateItems();
        assertEquals("100 - Main Office", AppHost.screenText(jobs).trim());
        jobs.performItemClick(jobs.getChildAt(0), 0, 0);

        AppHost.follow(prompt, PunchInHomeDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.punch_in_alert_btnOk).performClick();
        runUntil(() -> logs().size() == 1, 15000);
        assertEquals("LOG IN", logs().get(0).type);
        assertEquals("100", logs().get(0).job);
    }

    @Test
    public void leavingTheJobReportsItPromptsAndPunchesOut() {
        punchedInAtMainOffice(server);
        landHome(server);
        // Set by the location capture after an on-site punch-in (LocationTrackerService).
        AppHost.prefs().edit().putBoolean("is_job_atsite", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(app, LocationReciverPunchout.class).putExtra("LAST ACTION", "Alarm"));
        AppHost.settle(300);
        trackerFixAt(AWAY_LAT, LON);

        runUntil(() -> logs().size() == 2, 10000);
        assertEquals("PUNCH PROMPT", logs().get(1).type);
        Robolectric.buildActivity(PunchOutPromptDialog.class, startedActivity(PunchOutPromptDialog.class)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.mileage_notes_punch_out_alert_btnOk).performClick();
        runUntil(() -> logs().size() == 3, 15000);
        assertEquals("LOG OUT", logs().get(2).type);
    }
}
