/*
 * Checks that a vehicle-entry transition reported while the employee is punched in arms the
 * interval alarm, records the state and notifies the punch-out receiver. Setup loads the prompt
 * settings on the server. The test then punches in, lands home, confirms no alarm is armed yet,
 * and hands the service an intent carrying a serialized transition result, as Play services would.
 */
package com.selnenor.activityrecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.selnenor.AppHost;
import com.selnenor.location.LocationReciverPunchout;
import com.selnenor.location.PunchPromptTest;
import com.selnenor.setting.IntervelBroadcastReciver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import stubserver.StandInServer;

/**
 * Play services' part: the transition result it adds to the PendingIntent setupActivityTransitions
 * registered; ActivityTransitionsIntentService does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionsIntentServiceTest {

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

    private static boolean intervalAlarmArmed() {
        ShadowAlarmManager.ScheduledAlarm alarm = PunchPromptTest.alarmFor(IntervelBroadcastReciver.class);
        // Armed means an alarm exists for IntervelBroadcastReciver and its PendingIntent starts a
        // foreground service.
        return alarm != null && shadowOf(alarm.operation).isForegroundService();
    }

    @Test
    public void gettingIntoAVehicleWhilePunchedInArmsTheIntervalAlarm() {
        PunchPromptTest.punchedInAtMainOffice(server);
        PunchPromptTest.landHome(server);
        assertTrue(!intervalAlarmArmed());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTransitionsIntentService.class);
        // The result is written under the extra name that Play services' ActivityTransitionResult
        // reads, so the service extracts it as if it were delivered through its registered
        // PendingIntent.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                        SystemClock.elapsedRealtimeNanos()))),
                intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        // Calling onHandleIntent directly after create runs the handling synchronously on the test
        // thread, so the assertions below see its effects.
        Robolectric.buildService(ActivityTransitionsIntentService.class, intent).create().get().onHandleIntent(intent);

        assertTrue(intervalAlarmArmed());
        assertEquals("IN_VEHICLE_ENTER", AppHost.prefs().getString("ACTIVITY_RECOGNITION_STATE", ""));
        // The last broadcast recorded by the application must target LocationReciverPunchout.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(LocationReciverPunchout.class.getName(), sent.getComponent().getClassName());
    }
}
