package com.selnenor.geofence;

import static com.selnenor.location.PunchPromptTest.AWAY_LAT;
import static com.selnenor.location.PunchPromptTest.LAT;
import static com.selnenor.location.PunchPromptTest.LON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.selnenor.AppHost;
import com.selnenor.location.LocationReciver;
import com.selnenor.location.PunchPromptTest;
import com.selnenor.setting.PunchInPromptDialog;
import com.selnenor.setting.PunchOutPromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import stubserver.StandInServer;

/**
 * Play services' part: the transition intent it sends to GeofenceRequester's PendingIntent; the
 * app's own code takes it from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTransitionsIntentServiceTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.start();
        PunchPromptTest.promptSettings(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The intent Play services fills in for the registered PendingIntent (GeofencingEvent's extras). */
    private static Intent transition(int type, String jobNumber, double lat, double lon) {
        Intent intent = shadowOf(PendingIntent.getService(RuntimeEnvironment.getApplication(), 99283,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveTransitionsIntentService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE)).getSavedIntent();
        Geofence fence = new Geofence.Builder().setRequestId(jobNumber).setCircularRegion(LAT, LON, 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(type).build();
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        Location where = new Location("fused");
        where.setLatitude(lat);
        where.setLongitude(lon);
        return new Intent(intent)
                .putExtra("com.google.android.location.intent.extra.transition", type)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where);
    }

    @Test
    public void leavingThePunchedInJobsFenceReachesThePunchOutPrompt() {
        PunchPromptTest.punchedInAtMainOffice(server);
        PunchPromptTest.landHome(server);
        AppHost.prefs().edit().putBoolean("is_job_atsite", true).commit();
        ShadowSettings.setCanDrawOverlays(true);

        Intent exit = transition(Geofence.GEOFENCE_TRANSITION_EXIT, "100", AWAY_LAT, LON);
        Robolectric.buildService(ReceiveTransitionsIntentService.class, exit).create().get().onHandleIntent(exit);
        AppHost.settle(300);
        PunchPromptTest.trackerFixAt(AWAY_LAT, LON);

        AppHost.runUntil(() -> server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).size() == 2, 10000);
        assertEquals("PUNCH PROMPT", server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(1).type);
        Intent prompt = PunchPromptTest.startedActivity(PunchOutPromptDialog.class);
        assertEquals(AWAY_LAT, prompt.getDoubleExtra("prompt_latitude", 0), 1e-9);
    }

    @Test
    public void enteringAJobsFenceWhilePunchedOutPromptsAndQueuesTheCheckTenMinutesLater() {
        PunchPromptTest.landHome(server);
        Intent enter = transition(Geofence.GEOFENCE_TRANSITION_ENTER, "100", LAT, LON);
        Robolectric.buildService(ReceiveTransitionsIntentService.class, enter).create().get().onHandleIntent(enter);
        AppHost.settle(300);
        PunchPromptTest.trackerFixAt(LAT, LON);
        Robolectric.buildActivity(PunchInPromptDialog.class, PunchPromptTest.startedActivity(PunchInPromptDialog.class)).setup();

        ShadowAlarmManager.ScheduledAlarm check = PunchPromptTest.alarmFor(LocationReciver.class);
        long inMinutes = Math.round((check.triggerAtTime - System.currentTimeMillis()) / 60000.0);
        assertEquals(10, inMinutes);
        assertFalse(AppHost.prefs().getBoolean("ENTERED_GEOFENCE", true));
    }
}
