/*
 * Tests three extras of the home tab against a StandInServer: the job info sheet for the selected
 * job, the lone-worker checkbox and the in-app update check. Setup switches off the schedule and
 * COVID gates and switches on lone-working safety. It gives job 200 a phone number, grants
 * location, waits until the app has finished syncing, and then clears the activities started so
 * far. Teardown also resets the static Constants.recentLocation, since a location stored by one
 * test would otherwise outlive it.
 */
package com.selnenor.home;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.EMPLOYEE;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.Constants;
import com.selnenor.database.SQLiteAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StandInServer;

/** The job info sheet, the lone-worker box and the in-app update check of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Navigation_drawer nd;
    private HomeFragment home;

    @Before
    public void landHome() throws Exception {
        server = AppHost.start();
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        server.company(COMPANY).settings.put("lone_working_safety", "ON");
        // Job 200 gets a phone number here and job 100 gets none, which the last check of the
        // sheet test relies on.
        server.company(COMPANY).find("job", "number", "200").put("phone", "020 7946 0000");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        nd = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        home = nd.homeFragment;
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        // Clearing the started activities means getNextStartedActivity later returns only what a
        // test itself starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        server.stop();
        Constants.recentLocation = null;
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private Dialog sheet(String number, String name) {
        // jobSelected receives an intent carrying job_number and jobName, so the job is set
        // without going through the picker.
        home.jobSelected(new Intent().putExtra("job_number", number).putExtra("jobName", name));
        view(R.id.project_jobMoreInfo).performClick();
        // Each call opens a new sheet, so every tap below acts on the newest dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theJobInfoSheetDialsAndGivesDirections() {
        Dialog sheet = sheet("200", "Warehouse");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.action_mobile).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.projectJobimageButton).getVisibility());
        sheet.findViewById(R.id.action_mobile).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The spaces in the phone number are percent-encoded in the tel: URI, so "020 7946 0000"
        // becomes "020%207946%200000".
        assertEquals("tel:020%207946%200000", dial.getDataString());

        sheet("200", "Warehouse").findViewById(R.id.direction_ll_homescreen).performClick();
        // Before any location is known, directions are refused with the location_not_available
        // toast.
        assertEquals(home.getString(R.string.location_not_available), ShadowToast.getTextOfLatestToast());
        Location here = new Location("fused");
        here.setLatitude(51.5074);
        here.setLongitude(-0.1278);
        // The position given to gotLocation becomes the saddr of the maps link, and the daddr is
        // the job's own coordinates.
        nd.gotLocation(here, "");
        sheet("200", "Warehouse").findViewById(R.id.direction_ll_homescreen).performClick();
        assertEquals("http://maps.google.com/maps?saddr=51.5074,-0.1278&daddr=51.5155,-0.0922",
                shadowOf(app).getNextStartedActivity().getDataString());

        // Job 100 has no phone, so its sheet hides the dial row.
        assertEquals(View.GONE, sheet("100", "Main Office").findViewById(R.id.action_mobile).getVisibility());
    }

    @Test
    public void theLoneWorkerFlagGoesWithTheNextPunches() throws Exception {
        CheckBox lone = (CheckBox) view(R.id.lone_checkbox);
        assertEquals(View.VISIBLE, lone.getVisibility());
        assertFalse(lone.isChecked());
        lone.setChecked(true);
        // Punching in with the box checked must send is_lone_worker "Yes" on the log and store it
        // on the last local event.
        AppHost.punchIn(nd, "100");
        assertEquals("Yes", loneFlag(0));
        assertEquals("Yes", SQLiteAdapter.getInstance(app).getLastEvent().getIsLoneworker());
        assertTrue(lone.isChecked());
        // After the punch-in the box stays checked but is disabled.
        assertFalse(lone.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A checkpoint, tapped past the double-tap guard, makes a second log that must carry the
        // flag too.
        view(R.id.btnCheckPoint).performClick();
        runUntil(() -> server.logs(COMPANY, EMPLOYEE).size() == 2, 10000);
        assertEquals("Yes", loneFlag(1));
    }

    private String loneFlag(int log) throws Exception {
        String settings = server.logs(COMPANY, EMPLOYEE).get(log).params.get("local_app_settings");
        // local_app_settings arrives as a JSON string, so the flag is parsed out of it.
        return new JSONObject(settings).getString("is_lone_worker");
    }

    @Test
    public void anUpdatePlayStoreOffersStartsAtOnceAndADownloadedOneInstallsFromTheSnackbar() {
        FakeAppUpdateManager offered = new FakeAppUpdateManager(app);
        // The fake offers version code 2, and inAppUpdate is expected to open the immediate flow
        // right away.
        offered.setUpdateAvailable(2);
        home.inAppUpdate(offered);
        runUntil(offered::isImmediateFlowVisible, 2000);
        // Declining asks Play Store again; here its answer is an error, which leaves the screen as it is.
        nd.onActivityResult(540, Activity.RESULT_CANCELED, null);
        // The test waits one second of wall time by polling, then checks that home is still
        // resumed.
        long until = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > until, 2000);
        assertTrue(home.isResumed());

        FakeAppUpdateManager downloaded = new FakeAppUpdateManager(app);
        // The fake is driven through accept, download start and download complete, so the update
        // is already downloaded when inAppUpdate checks it.
        downloaded.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        downloaded.startUpdateFlowForResult(downloaded.getAppUpdateInfo().getResult(), nd,
                AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), 541);
        downloaded.userAcceptsUpdate();
        downloaded.downloadStarts();
        downloaded.downloadCompletes();
        home.inAppUpdate(downloaded);
        // The snackbar's "Install" action is located by its text anywhere in the decor view.
        runUntil(() -> find((ViewGroup) nd.getWindow().getDecorView(), "Install") != null, 2000);
        find((ViewGroup) nd.getWindow().getDecorView(), "Install").performClick();
        assertTrue(downloaded.isInstallSplashScreenVisible());
    }

    /**
     * Searches the view tree depth-first, checking each child before descending into it, and
     * returns the first TextView whose text equals the given string, or null if none does.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
