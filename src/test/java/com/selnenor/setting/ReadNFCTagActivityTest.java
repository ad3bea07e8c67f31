package com.selnenor.setting;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.home.Navigation_drawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;
import stubserver.Store;

/** "Verify with NFC" for the punch: the job's tag is read and the result logged. */
@RunWith(RobolectricTestRunner.class)
public class ReadNFCTagActivityTest {

    private static final byte[] UID = {4, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3};
    private StandInServer server;
    private Intent verify;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void punchInAndChooseVerify() throws Exception {
        server = AppHost.start();
        Store.Company company = server.company(AppHost.COMPANY);
        company.settings.put("schedule_prevent", "OFF");
        company.settings.put("covid_screening_setting", "off");
        company.find("job", "number", "100").put("nfc_s", "04a1b2c3000000000000");
        company.find("job", "number", "100").put("nfc_e", "5eed100");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        Navigation_drawer home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        AppHost.punchIn(home, "100");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(R.id.attachment).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < chooser.getListView().getCount(); i++) {
            if (chooser.getListView().getItemAtPosition(i).toString().equals(app.getString(R.string.verify_with_nfc))) {
                shadowOf(chooser).clickOnItem(i);
            }
        }
        verify = shadowOf(home).getNextStartedActivity();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the prompt and taps a tag holding serial, job number and data records. */
    private ReadNFCTagActivity tapTag(String job, String data) {
        ActivityController<ReadNFCTagActivity> prompt = Robolectric.buildActivity(ReadNFCTagActivity.class, verify).setup();
        NdefMessage message = new NdefMessage(new NdefRecord[]{NdefRecord.createMime("text/plain", "04a1b2c3000000000000".getBytes()),
                NdefRecord.createMime("text/plain", job.getBytes()), NdefRecord.createMime("text/plain", data.getBytes())});
        prompt.newIntent(AppHost.nfcIntent(AppHost.nfcTag(UID, message, new ArrayList<>())));
        return prompt.get();
    }

    private List<Store.Rec> nfcLogs() {
        return server.records(AppHost.COMPANY, AppHost.EMPLOYEE, "nfc_log");
    }

    @Test
    public void theJobsTagVerifiesThePunch() {
        assertTrue(tapTag("100", "5eed100").isFinishing());
        runUntil(() -> AppHost.prefs().getBoolean("file_uploaded", false), 10000);
        Map<String, String> logged = nfcLogs().get(0).params;
        assertEquals("1", logged.get("nfc_status"));
        assertEquals(String.valueOf(server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(0).id), logged.get("log_id"));
        assertEquals("04a1b2c3000000000000", logged.get("nfc_serial_number"));
    }

    @Test
    public void anotherJobsTagIsRefusedAndForgedDataLoggedAsFailed() {
        tapTag("200", "5eed100");
        assertEquals(app.getString(R.string.nfc_data_mismatch), ShadowToast.getTextOfLatestToast());
        tapTag("100", "forged");
        assertEquals(app.getString(R.string.nfc_verification_failed), ShadowToast.getTextOfLatestToast());
        runUntil(() -> nfcLogs().size() == 1, 10000);
        assertEquals("0", nfcLogs().get(0).params.get("nfc_status"));
        AppHost.settle(300);
        assertEquals(1, nfcLogs().size());
        assertFalse(AppHost.prefs().getBoolean("file_uploaded", false));
    }
}
