package com.selnenor.home;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.PunchStatus;
import com.selnenor.location.PunchPromptTest;
import com.txusballesteros.bubbles.BubbleLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StandInServer;
import stubserver.Store;

/**
 * The running-time notification and floating bubble a punch-in starts
 * (CurrentTimerNotificationIntentService above API 28, CurrentTimerNotificationService up to it),
 * and HomeFragment's running clock.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningTimeTest {

    /**
     * The application the helpers and assertions read system services, strings and started intents
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Navigation_drawer drawer;

    @Before
    public void home() throws Exception {
        // Each test gets its own server, which teardown stops.
        server = AppHost.start();
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        drawer = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        // Waits up to 15 s for the first sync to end before any punch is made.
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        // Hands the home fragment job 100, "Main Office", as a job pick would, so punches below go
        // to that job and its name shows in the notification text.
        drawer.homeFragment.jobSelected(new Intent().putExtra("job_number", "100").putExtra("jobName", "Main Office"));
    }

    @After
    public void stopServer() {
        server.stop();
        CurrentTimerNotificationIntentService.bubblesManager = null; // kept across starts, not across tests
        CurrentTimerNotificationIntentService.bubbleView = null;
    }

    private void tap(int id) {
        // Moves the shadow clock 2 s forward before each click so consecutive taps are not dropped
        // as double taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        drawer.homeFragment.getView().findViewById(id).performClick();
    }

    private String label(int id) {
        // Fails with a ClassCastException if the view with this id is not a TextView.
        return ((TextView) drawer.homeFragment.getView().findViewById(id)).getText().toString();
    }

    private Notification notification(int id) {
        // Returns null while no notification with this id is posted, which the waits below use to
        // detect both posting and removal.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private List<Store.Log> logs() {
        // The server-side punch log for the test company and employee, one entry per punch.
        return server.logs(COMPANY, EMPLOYEE);
    }

    private void punchIn() {
        // Punch-in is done when the same button's label changes to the "switch" string, within 10
        // s.
        tap(R.id.btnSwitch);
        runUntil(() -> label(R.id.btnSwitch).equals(app.getString(R.string.switch_)), 10000);
    }

    @Test
    public void theTimerRunsFromPunchInToPunchOut() {
        ShadowSettings.setCanDrawOverlays(true); // "display over other apps" allowed
        punchIn();
        // The service intent the punch-in started; action and RQS extra are joined with a space so
        // one assertion checks both.
        Intent start = PunchPromptTest.startedService(CurrentTimerNotificationIntentService.class);
        assertEquals("NotifyServiceAction 2", start.getAction() + " " + start.getIntExtra("RQS", 0));
        // Robolectric records a started service without running it, so the test builds it from the
        // captured intent and runs onCreate and onStartCommand (flags 0, startId 1).
        Robolectric.buildService(CurrentTimerNotificationIntentService.class, start).create().startCommand(0, 1);
        // Waits until notification 34 is posted and the bubble view exists and is attached to a
        // window.
        runUntil(() -> notification(34) != null && CurrentTimerNotificationIntentService.bubbleView != null
                && CurrentTimerNotificationIntentService.bubbleView.isAttachedToWindow(), 5000);

        Notification timer = notification(34);
        assertEquals(app.getString(R.string.punched_in) + " Main Office", timer.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(timer.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        // The notification's start time must lie within 5 s of now, so the chronometer counts from
        // the punch.
        assertEquals(System.currentTimeMillis(), timer.when, 5000);

        AppHost.settle(2100); // real seconds: the punch's time is the server's
        // About 2.1 s of wall time has passed since the server stamped the punch; one more shadow
        // second then lets the clock tick, so the seconds label reads at least 2 while hours and
        // minutes stay 00:00.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppHost.settle(10);
        assertEquals("00:00", label(R.id.tvTimerTime) + ":" + label(R.id.tvTimerTimemins));
        assertTrue(label(R.id.tvTimerTimesec), Integer.parseInt(label(R.id.tvTimerTimesec)) >= 2);

        // The bubble, tapped while another app is in front, opens the app.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // A task with another app's activity on top makes the bubble tap happen with this app in
        // the background.
        other.topActivity = new ComponentName("com.example.maps", "com.example.maps.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        // Drains the activities started so far, so the next read sees only the one the bubble
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the punch started
        }
        BubbleLayout bubble = CurrentTimerNotificationIntentService.bubbleView;
        // A down and an up at the same point 50 ms apart make a tap with no drag.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The bubble tap must start Navigation_drawer.
        assertEquals(Navigation_drawer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.btnPunchOut);
        // The punch-out is the second server log; the notification is then removed and the bubble
        // detached, while the static field still holds the view.
        runUntil(() -> logs().size() == 2, 10000);
        runUntil(() -> notification(34) == null, 5000);
        assertFalse(CurrentTimerNotificationIntentService.bubbleView.isAttachedToWindow());
    }

    @Test
    public void aPunchFromAnHourAgoReadsAnHourOnTheClockAndInTheTotals() {
        // Seeds the server with a punch-in at Main Office an hour old, which the 01:00 readings
        // below depend on.
        PunchPromptTest.punchedInAtMainOffice(server);
        // Posting a PunchStatus on the default EventBus makes the home screen load that punch; it
        // is loaded once the button reads "switch".
        EventBus.getDefault().post(new PunchStatus());
        runUntil(() -> label(R.id.btnSwitch).equals(app.getString(R.string.switch_)), 10000);
        // One shadow second plus a short settle lets the clock and totals redraw.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppHost.settle(10);
        // Hours and minutes are joined as "HH:MM" for the running clock, today's total and the
        // week's total, all one hour.
        assertEquals("01:00", label(R.id.tvTimerTime) + ":" + label(R.id.tvTimerTimemins));
        assertEquals("01:00", label(R.id.tvTodayHoursPi) + ":" + label(R.id.tvTodayMinsPi));
        assertEquals("01:00", label(R.id.tvWeekHoursPi) + ":" + label(R.id.tvWeekMinsPi));
    }

    /** Location enforced and then turned off: the third minute in a row without it punches out. */
    @Test
    public void theTimerServicePunchesOutAfterThreeMinutesWithoutLocation() {
        punchIn();
        // commit() writes synchronously, so the flag is in place before the service starts.
        AppHost.prefs().edit().putBoolean("locationEnforce", true).commit();
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // As PunchInTask starts it up to API 28.
        Intent start = new Intent(app, CurrentTimerNotificationService.class).setAction("NotifyServiceAction").putExtra("RQS", 2);
        // Location is on when the service is created, so its first tick counts as a minute with
        // location.
        locationOn(true);
        // get() returns the created service so its foreground state can be checked.
        CurrentTimerNotificationService service = Robolectric.buildService(CurrentTimerNotificationService.class, start).create().startCommand(0, 1).get();
        // The service runs in the foreground under notification 34, the same id the intent service
        // uses for the timer.
        assertEquals(34, shadowOf(service).getLastForegroundNotificationId());
        shadowOf(Looper.getMainLooper()).idle(); // the first tick, location still on
        // The count of minutes without location starts from here.
        locationOn(false);

        minute();
        // After one minute there is no warning yet (notification 1010 absent).
        assertNull(notification(1010));
        minute();
        // After the second minute the warning notification 1010 tells of a punch-out in one more
        // minute, and the server still has only the punch-in.
        assertEquals(app.getString(R.string.you_will_be_punched_out_in_1min_if_you_turn_off_location),
                notification(1010).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, logs().size());
        minute();
        // The third minute sends a LOG OUT with the GPS-disabled note, removes the warning and
        // takes the service out of the foreground.
        runUntil(() -> logs().size() == 2, 10000);
        assertEquals("LOG OUT", logs().get(1).type);
        assertEquals(app.getString(R.string.auto_logout_As_user_disabled_gps), logs().get(1).notes);
        assertNull(notification(1010));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    private void locationOn(boolean on) {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Sets the location-enabled flag, the GPS provider and the secure LOCATION_MODE setting
        // together, so each of them reports the same state.
        shadowOf(location).setLocationEnabled(on);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    private void minute() {
        // Advances the main looper's clock by one minute and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }
}
