/*
 * Robolectric tests of switching job while punched in at job 100: a completed switch sends a
 * punch-out of the old job then a punch-in of the new one, three server logs in all with the
 * setup's punch-in. Tests tap btnSwitch to open the switch screen, hand a job to the fragment as
 * the job picker would, and tap btnProceed; notes typed before each step travel with that punch.
 * awaitSwitchedTo waits for the server logs, the locally stored last event and the screen to
 * agree. Other cases cover cancelling, re-picking the same job, a switch with the server down and
 * a switch started from the leaving-site prompt.
 */
package com.selnenor.home;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;
import com.selnenor.setting.PunchOutPromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;
import stubserver.Store;

/** Switching job from the home tab while punched in. */
@RunWith(RobolectricTestRunner.class)
public class SwitchJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Navigation_drawer nd;
    private HomeFragment home;

    /** Registered, on the home tab, punched in at job 100 (Main Office). */
    @Before
    public void punchedIn() throws Exception {
        server = AppHost.start();
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        // The home fragment the tests tap is taken from the drawer after registration.
        nd = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        home = nd.homeFragment;
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        // The setup's punch-in at job 100 is the server's first log.
        AppHost.punchIn(nd, "100");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    /** Taps as a person does: the punch buttons ignore a second tap within 1.5 s. */
    private void tap(int id) {
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000); // a punch during a sync is queued
        // Two seconds is past the 1.5 s window, so back-to-back taps all count.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view(id).performClick();
    }

    /** The job CustomerjobActivity hands back through Navigation_drawer.onActivityResult(648). */
    private void pick(String number, String name) {
        home.jobSelected(new Intent().putExtra("job_number", number).putExtra("jobName", name));
    }

    /**
     * The notes field's text goes with the next punch.
     */
    private void notes(String text) {
        ((TextView) view(R.id.autoCompletenotes)).setText(text);
    }

    private List<Store.Log> logs() {
        return server.logs(COMPANY, EMPLOYEE);
    }

    private LogEventData last() {
        // The last punch event stored in the app's local database.
        return SQLiteAdapter.getInstance(app).getLastEvent();
    }

    private void awaitSwitchedTo(String job) {
        // Done when the server has three logs, the stored last event is on the given job, the
        // switch button is visible again and the latest dialog exists and has been dismissed.
        runUntil(() -> logs().size() == 3 && job.equals(last().getJob_number())
                && view(R.id.btnSwitch).getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    @Test
    public void switchesJobAndBothRecordsReadBack() {
        // The first note goes with the punch-out of job 100, the second with the punch-in at job
        // 200.
        notes("Front desk done");
        tap(R.id.btnSwitch);
        // Tapping switch shows the proceed button.
        assertEquals(View.VISIBLE, view(R.id.btnProceed).getVisibility());
        pick("200", "Warehouse");
        notes("Stock count");
        tap(R.id.btnProceed);
        awaitSwitchedTo("200");

        // Index 0 is the setup's punch-in, so the switch's punch-out and punch-in are at 1 and 2.
        Store.Log out = logs().get(1), in = logs().get(2);
        assertEquals("LOG OUT", out.type);
        assertEquals("100", out.job);
        assertEquals("Front desk done", out.notes);
        assertEquals("LOG IN", in.type);
        assertEquals("200", in.job);
        assertEquals("Stock count", in.notes);
        // The app keeps the new punch and the id of the punch-out the switch made.
        assertEquals("LOG IN", last().getPunched_status());
        assertEquals(String.valueOf(in.id), last().getLogId());
        // The punch-out's server id is kept in preferences under "previous_log_id".
        assertEquals(String.valueOf(out.id), AppHost.prefs().getString("previous_log_id", ""));
        assertTrue(AppHost.screenText(home.getView()).contains("Warehouse"));
    }

    @Test
    public void cancelKeepsThePunchAndTheSameJobAsksFirst() {
        tap(R.id.btnSwitch);
        // Cancel hides proceed, brings switch back and keeps Main Office on screen.
        tap(R.id.btnCancel);
        assertEquals(View.GONE, view(R.id.btnProceed).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnSwitch).getVisibility());
        assertTrue(AppHost.screenText(home.getView()).contains("Main Office"));

        tap(R.id.btnSwitch);
        // Picking the job already punched in to asks for confirmation, with "Customer:Job" in the
        // message.
        pick("100", "Main Office");
        tap(R.id.btnProceed);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.switching_to_same_customer_clock_will_restart, "Customer:Job"),
                ((TextView) alert.findViewById(R.id.delete_customer_alert_tvMessage)).getText().toString());
        // Answering No sends nothing, leaving only the setup's punch-in.
        alert.findViewById(R.id.delete_customer_alert_btnNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logs().size());

        // Proceeding again and answering Yes switches to the same job: punch-out and punch-in both
        // on 100.
        tap(R.id.btnProceed);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_customer_alert_btnYes).performClick();
        awaitSwitchedTo("100");
        assertEquals("100", logs().get(1).job);
        assertEquals("LOG IN", logs().get(2).type);
    }

    @Test
    public void aFailedSwitchIsQueuedAsPunchOutThenPunchIn() throws Exception {
        tap(R.id.btnSwitch);
        pick("200", "Warehouse");
        // With the server stopped, both punches of the switch fail and are queued locally.
        server.stop();
        tap(R.id.btnProceed);
        // HomeFragment punches in to the new job a second after the punch-out. The looper's clock
        // keeps pace with the wall clock, which stamps the queued rows (one row per second).
        runUntil(() -> {
            // Each poll runs 20 ms of looper time so the delayed punch-in can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return SQLiteAdapter.getInstance(app).getUnSyncLogData().size() == 2;
        }, 10000);

        List<LogData> queued = SQLiteAdapter.getInstance(app).getUnSyncLogData();
        // Queued rows store the action URL-encoded, the punch-out of 100 first and the punch-in at
        // 200 second.
        assertEquals("Log%20out", queued.get(0).userAction);
        assertEquals("100", queued.get(0).jobNo);
        assertEquals("Log%20in", queued.get(1).userAction);
        assertEquals("200", queued.get(1).jobNo);
        // Locally the switch counts as done even though the server still holds only the setup's
        // punch-in.
        assertEquals("LOG IN", last().getPunched_status());
        assertEquals("200", last().getJob_number());
        assertEquals(1, logs().size());
    }

    @Test
    public void theLeavingSitePromptsSwitchOpensTheSwitchScreen() {
        // Opens the leaving-site prompt with an empty job list under "key".
        Robolectric.buildActivity(PunchOutPromptDialog.class,
                new Intent(app, PunchOutPromptDialog.class).putExtra("key", new ArrayList<Job>())).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.mileage_notes_punch_out_alert_etNotes)).setText("Left for the depot");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The prompt's switch button opens the switch screen, shown by the proceed button becoming
        // visible.
        prompt.findViewById(R.id.switch_punchout_alert_btn_switch).performClick();
        runUntil(() -> view(R.id.btnProceed).getVisibility() == View.VISIBLE, 5000);

        pick("300", "Retail Park");
        tap(R.id.btnProceed);
        awaitSwitchedTo("300");
        // The note typed in the prompt travels with the punch-out of job 100.
        assertEquals("Left for the depot", logs().get(1).notes);
        assertEquals("100", logs().get(1).job);
    }
}
