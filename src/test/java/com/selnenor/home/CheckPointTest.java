package com.selnenor.home;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import stubserver.StandInServer;
import stubserver.Store;

/** A checkpoint from the home tab while punched in. */
@RunWith(RobolectricTestRunner.class)
public class CheckPointTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private HomeFragment home;

    /** Registered, on the home tab, punched in at job 100 (Main Office). */
    @Before
    public void punchedIn() throws Exception {
        server = AppHost.start();
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        Navigation_drawer nd = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        home = nd.homeFragment;
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        AppHost.punchIn(nd, "100");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LastCheckPointData checkpoint() {
        return SQLiteAdapter.getInstance(app).getCheckPointLastEvent();
    }

    /** Takes the checkpoint with a note; the attachment chooser CheckPointAttachmentEvent opens. */
    private AlertDialog checkpoint(String note) {
        ((TextView) home.getView().findViewById(R.id.autoCompletenotes)).setText(note);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000); // a checkpoint taken during a sync is queued
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        home.getView().findViewById(R.id.btnCheckPoint).performClick();
        String chooser = home.getString(R.string.add_image_to_shift);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && chooser.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aCheckpointIsRecordedAndOffersAnAttachment() {
        AlertDialog chooser = checkpoint("Fire doors checked");

        Store.Log log = server.logs(COMPANY, EMPLOYEE).get(1);
        assertEquals("CHECK OUT", log.type);
        assertEquals("100", log.job);
        assertEquals("Fire doors checked", log.notes);
        assertEquals(String.valueOf(log.id), checkpoint().getLogId());
        assertTrue(AppHost.prefs().getBoolean("is_last_log_checkpoint", false));
        // The punch itself goes on.
        assertEquals("LOG IN", SQLiteAdapter.getInstance(app).getLastEvent().getPunched_status());
        assertEquals(home.getString(R.string.add_image_to_shift), shadowOf(chooser).getTitle().toString());
        assertEquals(String.valueOf(log.id), SelneNorData.ATCH_LOGID);
        assertEquals(log.dateTime(), SelneNorData.ATCH_PUNCHOUTIME);
    }

    @Test
    public void aCheckpointWithTheServerDownIsQueued() throws Exception {
        server.stop();
        checkpoint("Gate locked");

        List<LogData> queued = SQLiteAdapter.getInstance(app).getUnSyncLogData();
        assertEquals(1, queued.size());
        assertEquals("Check%20out", queued.get(0).userAction);
        assertEquals("100", queued.get(0).jobNo);
        assertEquals("Gate locked", queued.get(0).notes);
        assertEquals("0", checkpoint().getLogId());
        assertEquals(queued.get(0).timeStamp, SelneNorData.ATCH_PUNCHOUTIME);
        assertEquals("LOG IN", SQLiteAdapter.getInstance(app).getLastEvent().getPunched_status());
    }
}
