/*
 * Checks the screen that writes a job onto an NFC tag, opened from the drawer with NFC reported
 * present and enabled. One test picks job 100, taps write and hands the write dialog a tag intent.
 * It then checks that the tag id and job number reached the server's nfc_store record. It also
 * checks that the tag received three records (the serial, the job number and the job's nfc_e data)
 * and that this data became the job's local tag data. The other test checks that writing without a
 * chosen job is refused.
 */
package com.selnenor.activity;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.setting.WriteNFCDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/** Writing a job to an NFC tag, from the drawer's "write NFC" entry. */
@RunWith(RobolectricTestRunner.class)
public class NFCWriteActivityTest {

    private StandInServer server;
    private NFCWriteActivity screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openFromTheDrawer() throws Exception {
        server = AppHost.start();
        // The feature flag and an enabled default adapter are set before home is built, so the app
        // finds NFC present and on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        Navigation_drawer home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        // Drops the activities home started while signing in, so follow picks up the one the
        // drawer entry starts.
        shadowOf(home).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_write_nfc, 0);
        screen = AppHost.follow(home, NFCWriteActivity.class).get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aWrittenTagsDataReachesTheStandInAndTheTag() {
        // Selects job 100 through the customer and job picker; the screen then shows that job's
        // customer name.
        AppHost.pickJob(screen, screen.findViewById(R.id.ll_customer_single), "100");
        assertEquals("Main Office", ((TextView) screen.findViewById(R.id.tvCutomerName)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(R.id.btn_nfc_write).performClick();
        // The write button opens WriteNFCDialog, which then waits for a tag.
        ActivityController<WriteNFCDialog> dialog = AppHost.follow(screen, WriteNFCDialog.class);
        // A blank tag tapped while the dialog waits for one.
        List<NdefMessage> written = new ArrayList<>();
        // newIntent delivers the tag as a discovery intent, and every message written to the tag
        // is collected in written.
        dialog.newIntent(AppHost.nfcIntent(AppHost.nfcTag(new byte[]{4, 0x11, 0x22, 0x33}, null, written)));
        runUntil(() -> app.getString(R.string.write_nfc_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        Map<String, String> sent = server.records(AppHost.COMPANY, AppHost.EMPLOYEE, "nfc_store").get(0).params;
        assertEquals("100", sent.get("job_number"));
        assertEquals("04112233000000000000", sent.get("nfc_serial_number"));
        // nfc_e is the job's tag data as the server stored it, and the tag's third record must
        // carry it unchanged.
        String data = server.data(AppHost.COMPANY, "job").get(0).get("nfc_e");
        NdefRecord[] records = written.get(0).getRecords();
        assertEquals("04112233000000000000", new String(records[0].getPayload()));
        assertEquals("100", new String(records[1].getPayload()));
        assertEquals(data, new String(records[2].getPayload()));
        // The job's local tag data now matches the tag, as the readers compare it.
        assertEquals(data, SQLiteAdapter.getInstance(app).getJobDetails("100").getNFCEncryptData());
    }

    @Test
    public void writingNeedsAJob() {
        screen.findViewById(R.id.btn_nfc_write).performClick();
        // The toast's text is the resource filled in with the picker label.
        assertEquals(app.getString(R.string.please_Select_cust_job, "Customer:Job"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
