package com.selnenor.home;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.setting.CovidAlarmReciever;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StandInServer;
import stubserver.Store;

/** The COVID self screening HomeFragment asks for before a punch-in. */
@RunWith(RobolectricTestRunner.class)
public class CovidScreeningTest {

    private StandInServer server;
    private Navigation_drawer nd;
    private HomeFragment home;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        server.company(AppHost.COMPANY).settings.put("schedule_prevent", "OFF");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The home tab with Main Office picked and Punch in tapped: the screening shows. */
    private Dialog screeningForMainOffice() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        nd = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home = nd.homeFragment;
        home.getView().findViewById(R.id.ll_customer_single).performClick();
        shadowOf(nd).receiveResult(shadowOf(nd).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("job_number", "100").putExtra("jobName", "Main Office"));
        home.getView().findViewById(R.id.btnSwitch).performClick();
        Dialog screening = ShadowDialog.getLatestDialog();
        assertNotNull(screening.findViewById(R.id.lv_checklist));
        shadowOf((ListView) screening.findViewById(R.id.lv_checklist)).populateItems();
        return screening;
    }

    private static void tick(Dialog screening, int row) {
        ListView rows = screening.findViewById(R.id.lv_checklist);
        ((CheckBox) rows.getChildAt(row).findViewById(R.id.checkbox)).performClick();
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
    public void punchInWaitsUntilEveryScreeningPointIsTickedAndSendsThem() throws Exception {
        Dialog screening = screeningForMainOffice();
        assertTrue(server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).isEmpty());
        assertFalse(screening.findViewById(R.id.checklist_submit_btn).isEnabled());
        tick(screening, 0);
        assertFalse(screening.findViewById(R.id.checklist_submit_btn).isEnabled());
        tick(screening, 1);
        assertTrue(screening.findViewById(R.id.checklist_submit_btn).isEnabled());
        screening.findViewById(R.id.checklist_submit_btn).performClick();
        runUntil(() -> last("LOG IN") != null, 10000);
        assertEquals("100", last("LOG IN").job);
        assertEquals("1,2", new JSONObject(last("LOG IN").params.get("local_app_settings")).getString("covid_screening_status"));
    }

    @Test
    public void aScreeningLeftOpenRemindsAndItsCancelIsReported() {
        Dialog screening = screeningForMainOffice();
        Intent reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CovidAlarmReciever.class.getName())) {
                reminder = i;
            }
        }
        assertNotNull(reminder);
        new CovidAlarmReciever().onReceive(RuntimeEnvironment.getApplication(), reminder);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(19));

        screening.findViewById(R.id.checklist_cancel_btn).performClick();
        runUntil(() -> !server.records(AppHost.COMPANY, AppHost.EMPLOYEE, "covid_cancel").isEmpty() && last("CHECK OUT") != null, 10000);
        assertEquals("100", server.records(AppHost.COMPANY, AppHost.EMPLOYEE, "covid_cancel").get(0).params.get("job_number"));
        assertEquals("Covid Screening Incomplete", last("CHECK OUT").notes);
        assertEquals(null, last("LOG IN"));
    }

    @Test
    public void aSwitchIsScreenedTooAndThenAsksTheChecklistOfTheJobLeft() throws Exception {
        server.company(AppHost.COMPANY).settings.put("break_type", "OFF");
        Dialog screening = screeningForMainOffice();
        tick(screening, 0);
        tick(screening, 1);
        screening.findViewById(R.id.checklist_submit_btn).performClick();
        runUntil(() -> "LOG IN".equals(SQLiteAdapter.getInstance(RuntimeEnvironment.getApplication()).getLastEvent().getPunched_status()), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        home.getView().findViewById(R.id.btnSwitch).performClick();
        home.getView().findViewById(R.id.ll_customer_single).performClick();
        shadowOf(nd).receiveResult(shadowOf(nd).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("job_number", "200").putExtra("jobName", "Warehouse"));
        home.getView().findViewById(R.id.btnProceed).performClick();
        screening = ShadowDialog.getLatestDialog();
        shadowOf((ListView) screening.findViewById(R.id.lv_checklist)).populateItems();
        tick(screening, 0);
        tick(screening, 1);
        screening.findViewById(R.id.checklist_submit_btn).performClick();
        Dialog checklist = PunchOutFollowUpTest.dialogWith(R.id.checklist_cancel_btn);
        ListView rows = checklist.findViewById(R.id.lv_checklist);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getCount()); // Main Office's two items, not the Warehouse's one
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        checklist.findViewById(R.id.checklist_submit_btn).performClick();
        runUntil(() -> !server.records(AppHost.COMPANY, AppHost.EMPLOYEE, "checklist").isEmpty(), 10000);
        assertEquals("200", last("LOG IN").job);
        assertEquals("1,2", new JSONObject(last("LOG IN").params.get("local_app_settings")).getString("covid_screening_status"));
        assertEquals("100", last("LOG OUT").job);
        assertEquals("1", last("LOG OUT").params.get("checklist_data"));
    }
}
