package com.selnenor.geofence;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.database.SQLiteAdapter;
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
import java.util.List;

import stubserver.StandInServer;
import stubserver.Store;

/**
 * Location enforcement: with location enforced, turning location off while punched in warns
 * (LocationStatusReceiver) and a minute later ProviderChangedService punches out.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationEnforcementTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private StandInServer server;

    /** Registered with location enforced, punched in at Main Office. */
    @Before
    public void punchedIn() throws Exception {
        server = AppHost.start();
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationOn(true);
        HomeFragment home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY).homeFragment;
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        AppHost.prefs().edit().putBoolean("locationEnforce", true).apply(); // as GetSettingParsing stores location_enforce=ON
        home.jobSelected(new Intent().putExtra("job_number", "100").putExtra("jobName", "Main Office"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.getView().findViewById(R.id.btnSwitch).performClick();
        runUntil(() -> ((Button) home.getView().findViewById(R.id.btnSwitch)).getText().toString().equals(home.getString(R.string.switch_)), 10000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The user's switch (the platform broadcasts PROVIDERS_CHANGED), half a second after the last. */
    private void locationOn(boolean on) {
        AppHost.settle(500);
        shadowOf(location).setLocationEnabled(on);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        AppHost.settle(100);
    }

    private List<Store.Log> logs() {
        return server.logs(COMPANY, EMPLOYEE);
    }

    private String notification(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** The minute alarm LocationStatusReceiver set, fired: the service it names runs. */
    private ShadowAlarmManager.ScheduledAlarm providerAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null && ProviderChangedService.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Robolectric.buildService(ProviderChangedService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
    }

    @Test
    public void turningLocationOffWhilePunchedInPunchesOut() {
        locationOn(false);
        assertEquals(app.getString(R.string.you_will_be_punched_out_in_1min_if_you_turn_off_location), notification(8989));
        ShadowAlarmManager.ScheduledAlarm alarm = providerAlarm();
        assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 5000);

        fire(alarm);
        runUntil(() -> logs().size() == 2, 10000);
        assertEquals("LOG OUT 100", logs().get(1).type + " " + logs().get(1).job);
        assertEquals("Auto Punched Out due to the user deny location permission", logs().get(1).notes);
        assertEquals(app.getString(R.string.auto_punchout_as_user_deny_location), notification(8989));
        runUntil(() -> "LOG OUT".equals(SQLiteAdapter.getInstance(app).getLastEvent().getPunched_status()), 5000);
    }

    /** Location back within the minute keeps the punch; without enforcement nothing is said. */
    @Test
    public void locationBackInTimeKeepsThePunchAndUnenforcedLocationIsLeftAlone() {
        locationOn(false);
        ShadowAlarmManager.ScheduledAlarm alarm = providerAlarm();
        locationOn(true);
        assertNull(notification(8989));
        fire(alarm);
        AppHost.settle(1000);
        assertEquals(1, logs().size());

        AppHost.prefs().edit().putBoolean("locationEnforce", false).apply();
        locationOn(false);
        assertNull(notification(8989));
    }
}
