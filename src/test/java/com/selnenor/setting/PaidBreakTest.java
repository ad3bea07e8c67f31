package com.selnenor.setting;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.HomeFragment;
import com.selnenor.home.Navigation_drawer;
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

import java.time.Duration;

import stubserver.StandInServer;
import stubserver.Store;

/** Paid breaks offered during a shift (PaidBreakService, PaidBreakPrompt, its notification) and sent with the punch-out. */
@RunWith(RobolectricTestRunner.class)
public class PaidBreakTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        server.company(AppHost.COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(AppHost.COMPANY).settings.put("covid_screening_setting", "off");
        server.company(AppHost.COMPANY).settings.put("paid_break_setting", "ON");
        server.company(AppHost.COMPANY).settings.put("paid_break_length", "2");
        server.company(AppHost.COMPANY).settings.put("paid_break_default_time", "15");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ActivityController<Navigation_drawer> drawer;

    /** Jane punches in at Main Office from the home tab. */
    private HomeFragment punchedIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<RegistrationVerifyActivity> verify = AppHost.register(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> shadowOf(verify.get()).peekNextStartedActivity() != null, 15000);
        drawer = AppHost.follow(verify.get(), Navigation_drawer.class);
        Navigation_drawer nd = drawer.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeFragment home = nd.homeFragment;
        home.getView().findViewById(R.id.ll_customer_single).performClick();
        shadowOf(nd).receiveResult(shadowOf(nd).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("job_number", "100").putExtra("jobName", "Main Office"));
        home.getView().findViewById(R.id.btnSwitch).performClick();
        runUntil(() -> "LOG IN".equals(SQLiteAdapter.getInstance(app).getLastEvent().getPunched_status()), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home;
    }

    /** The alarm armed for the class, as the system would deliver it. */
    private Intent alarmFor(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The paid-break alarm goes off: the service starts and opens the prompt. */
    private PaidBreakPrompt breakTime() {
        Intent alarm = alarmFor(PaidBreakService.class);
        assertNotNull(alarm);
        Robolectric.buildService(PaidBreakService.class, alarm).create().startCommand(0, 1);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PaidBreakPrompt.class.getName(), prompt.getComponent().getClassName());
        return Robolectric.buildActivity(PaidBreakPrompt.class, prompt).setup().get();
    }

    private Store.Log last(String type) {
        Store.Log found = null;
        for (Store.Log l : server.logs(AppHost.COMPANY, AppHost.EMPLOYEE)) {
            if (l.type.equals(type)) {
                found = l;
            }
        }
        return found;
    }

    @Test
    public void aPaidBreakAnsweredYesTravelsWithThePunchOut() {
        HomeFragment home = punchedIn();
        breakTime();
        Dialog prompt = PaidBreakPrompt.paid_break_mDialog;
        prompt.findViewById(R.id.punchin_prompt_btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.getView().findViewById(R.id.btnPunchOut).performClick();
        runUntil(() -> last("LOG OUT") != null, 10000);
        assertEquals("{\"break_1\":\"taken\"}", last("LOG OUT").params.get("paid_break_status"));
        // Sent once: cleared for the next shift, also without coarse location permission.
        runUntil(() -> CommonMethod.getArrayList("PAID_BREAK_LIST", app) == null, 10000);
    }

    @Test
    public void declinedAndIgnoredBreaksShowOnHomeAndAnIgnoredOneCanStillBeTaken() {
        server.company(AppHost.COMPANY).settings.put("break_type", "OFF");
        server.company(AppHost.COMPANY).settings.put("break_length", "0");
        HomeFragment home = punchedIn();
        breakTime();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Action decline = shadowOf(nm).getNotification(2788).actions[1];
        new PaidBreakIgnoreReciver().onReceive(app, shadowOf(decline.actionIntent).getSavedIntent());
        breakTime();
        new PaidBreakIgnoreReciver().onReceive(app, alarmFor(PaidBreakIgnoreReciver.class));
        assertEquals("[no0, ignored1]", CommonMethod.getArrayList("PAID_BREAK_LIST", app).toString());

        drawer.pause().resume();
        RecyclerView breaks = home.getView().findViewById(R.id.breaks_recyclerview);
        breaks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        breaks.layout(0, 0, 1080, 300);
        assertEquals(2, breaks.getAdapter().getItemCount());
        home.getView().findViewById(R.id.btnPunchOut).performClick();
        Dialog notTaken = ShadowDialog.getLatestDialog();
        notTaken.findViewById(R.id.cancel_btn).performClick();

        breaks.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PaidBreakPrompt.class, again).setup();
        PaidBreakPrompt.paid_break_mDialog.findViewById(R.id.punchin_prompt_btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.getView().findViewById(R.id.btnPunchOut).performClick();
        runUntil(() -> last("LOG OUT") != null, 10000);
        assertEquals("{\"break_1\":\"declined\",\"break_2\":\"taken\"}", last("LOG OUT").params.get("paid_break_status"));
    }
}
