package com.selnenor.home;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.data.Constants;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.registration.RegistrationVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StandInServer;
import stubserver.Store;

/** Punching in and out by tapping the job's tag, where the company makes NFC punching mandatory. */
@RunWith(RobolectricTestRunner.class)
public class NfcPunchTest {

    private StandInServer server;
    private ActivityController<Navigation_drawer> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void landHome() throws Exception {
        server = AppHost.start();
        Store.Company company = server.company(AppHost.COMPANY);
        company.settings.put("schedule_prevent", "OFF");
        company.settings.put("covid_screening_setting", "off");
        company.settings.put("detect_job_by_nfc", "On");
        company.find("job", "number", "100").put("nfc_s", "04a1b2c3000000000000");
        company.find("job", "number", "100").put("nfc_e", "5eed100");
        company.find("job", "number", "200").put("nfc_s", "04d4e5f6000000000000");
        company.find("job", "number", "200").put("nfc_e", "5eed200");
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<RegistrationVerifyActivity> verify = AppHost.register(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> shadowOf(verify.get()).peekNextStartedActivity() != null, 15000);
        // Kept as a controller: the foreground dispatch hands tags to Navigation_drawer's onNewIntent.
        controller = AppHost.follow(verify.get(), Navigation_drawer.class);
        // NFC punching also blocks punches away from the site: the GPS gives a fix at Main Office.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        Constants.recentLocation = null;
        shadowOf(locations).simulateLocation(fix);
        runUntil(() -> Constants.recentLocation != null, 5000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View view(int id) {
        return controller.get().homeFragment.getView().findViewById(id);
    }

    private void tap(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view(id).performClick();
    }

    private void tapTag(String serial, byte[] uid, String job, String data) {
        NdefMessage message = new NdefMessage(new NdefRecord[]{NdefRecord.createMime("text/plain", serial.getBytes()),
                NdefRecord.createMime("text/plain", job.getBytes()), NdefRecord.createMime("text/plain", data.getBytes())});
        controller.newIntent(AppHost.nfcIntent(AppHost.nfcTag(uid, message, new ArrayList<>())));
    }

    private static final byte[] TAG_100 = {4, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3};
    private static final byte[] TAG_200 = {4, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6};

    @Test
    public void theJobsTagPunchesInAndOut() {
        tap(R.id.ll_customer_single);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nfc_punch), ((TextView) view(R.id.btnSwitch)).getText().toString());
        tapTag("04a1b2c3000000000000", TAG_100, "100", "5eed100");
        assertFalse(prompt.isShowing());
        assertEquals("Main Office", ((TextView) view(R.id.tvCutomerName)).getText().toString());
        tap(R.id.btnSwitch);
        runUntil(() -> server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).size() == 1, 10000);
        Store.Log in = server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(0);
        assertEquals("100", in.job);
        assertEquals("2", in.params.get("nfc_status"));
        assertEquals("04a1b2c3000000000000", in.params.get("nfc_serial_number"));
        assertEquals("5eed100", in.params.get("nfc_data"));
        AppHost.settle(200);
        tap(R.id.btnPunchOut);
        assertEquals(app.getString(R.string.plz_tap_nfc_to_get_punchout),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nfc_text)).getText().toString());
        tapTag("04a1b2c3000000000000", TAG_100, "100", "5eed100");
        runUntil(() -> "LOG OUT".equals(SQLiteAdapter.getInstance(app).getLastEvent().getPunched_status()), 10000);
        Store.Log out = server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(1);
        assertEquals("LOG OUT", out.type);
        assertEquals("04a1b2c3000000000000", out.params.get("nfc_serial_number"));
    }

    @Test
    public void aForgedTagOrAnotherJobsTagIsRefused() {
        tap(R.id.ll_customer_single);
        tapTag("04a1b2c3000000000000", TAG_100, "100", "forged");
        assertEquals(app.getString(R.string.nfc_data_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.select_customer_job, "Customer:Job"), ((TextView) view(R.id.tvCutomerName)).getText().toString());
        tapTag("04a1b2c3000000000000", TAG_100, "100", "5eed100");
        tap(R.id.btnSwitch);
        runUntil(() -> server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).size() == 1, 10000);
        AppHost.settle(200);
        tap(R.id.btnPunchOut);
        tapTag("04d4e5f6000000000000", TAG_200, "200", "5eed200");
        assertEquals(app.getString(R.string.tab_mismatch),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        AppHost.settle(500);
        assertEquals(1, server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).size());
    }
}
