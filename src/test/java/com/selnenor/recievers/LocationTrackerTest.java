package com.selnenor.recievers;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.home.HomeFragment;
import com.selnenor.location.PunchPromptTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;
import stubserver.Store;

/**
 * A punch without a fix has LocationTrackerReciver / LocationTrackerOutReciever start
 * LocationTrackerService / LocationTrackerOutService, which send the fix they get (or that they got
 * none) to location_app_update.php for the punch's log.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private HomeFragment home;

    /** Registered, location on; the home tab with Main Office picked. */
    @Before
    public void home() throws Exception {
        server = AppHost.start();
        PunchPromptTest.promptSettings(server).put("punchprompt", "OFF");
        home = PunchPromptTest.landHome(server).homeFragment;
        home.jobSelected(new Intent().putExtra("job_number", "100").putExtra("jobName", "Main Office"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void punch(int button, String label) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.getView().findViewById(button).performClick();
        runUntil(() -> ((TextView) home.getView().findViewById(R.id.btnSwitch)).getText().toString().equals(label), 10000);
    }

    private List<Store.Log> logs() {
        return server.logs(COMPANY, EMPLOYEE);
    }

    private List<Store.Rec> updates() {
        return server.records(COMPANY, EMPLOYEE, "location");
    }

    private boolean stopped(Class<?> service) {
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
            if (next.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPunchInsFixReachesTheServerWithItsLogId() {
        punch(R.id.btnSwitch, app.getString(R.string.switch_));
        Intent start = PunchPromptTest.startedService(LocationTrackerService.class);
        LocationTrackerService service = Robolectric.buildService(LocationTrackerService.class, start).create().startCommand(0, 1).get();
        PunchPromptTest.fixesAt(PunchPromptTest.LAT, PunchPromptTest.LON);

        runUntil(() -> updates().size() == 1, 10000);
        Store.Log in = logs().get(0);
        Map<String, String> sent = updates().get(0).params;
        assertEquals(String.valueOf(in.id), sent.get("log_id"));
        assertEquals("51.5074 -0.1278", in.params.get("latitude") + " " + in.params.get("longitude"));
        assertTrue(AppHost.prefs().getBoolean("is_job_atsite", false));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aMinuteWithoutAFixIsReportedAndTurnOffStopsTheCapture() {
        punch(R.id.btnSwitch, app.getString(R.string.switch_));
        Robolectric.buildService(LocationTrackerService.class, PunchPromptTest.startedService(LocationTrackerService.class))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        runUntil(() -> updates().size() == 1, 10000);
        Map<String, String> sent = updates().get(0).params;
        assertEquals(String.valueOf(logs().get(0).id), sent.get("log_id"));
        assertEquals("yes", sent.get("no_location_acquired"));

        punch(R.id.btnPunchOut, app.getString(R.string.punch_in));
        LocationTrackerOutService out = Robolectric.buildService(LocationTrackerOutService.class,
                PunchPromptTest.startedService(LocationTrackerOutService.class)).create().startCommand(0, 1).get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationTrackerOutService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Notification.Action turnOff = shadowOf(out).getLastForegroundNotification().actions[0];
        assertEquals(app.getString(R.string.turn_off), turnOff.title.toString());
        send(turnOff);
        assertTrue(stopped(LocationTrackerOutService.class));
    }

    private static void send(Notification.Action action) {
        try {
            action.actionIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        AppHost.settle(100);
    }
}
