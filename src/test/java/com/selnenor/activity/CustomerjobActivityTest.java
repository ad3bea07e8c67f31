package com.selnenor.activity;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.home.Navigation_drawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/** The job picker HomeFragment's ll_customer_single opens for result 648. */
@RunWith(RobolectricTestRunner.class)
public class CustomerjobActivityTest {

    private StandInServer server;
    private Navigation_drawer home;
    /**
     * The intent that started the picker, kept so the picker's result can be handed to home
     * against the right request.
     */
    private android.content.Intent pick;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        Constants.recentLocation = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
        Constants.recentLocation = null; // the fixes handed here stay out of other tests
    }

    private void landHome() {
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        // The non-short-circuit | polls both queues every round, so the loop ends only when both
        // are empty; with || a non-null first poll would skip the second.
        while (shadowOf(app).getNextStartedActivity() != null | shadowOf(home).getNextStartedActivityForResult() != null) {
            // screens started before home was shown
        }
    }

    /** A GPS fix the platform hands to the location listeners the app registered. */
    private void fixAt(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the listeners' 1 s update interval
        // Elapsed time is read after the clock moves, so the fix counts as fresh against the
        // advanced clock.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The always-true condition makes runUntil idle the main looper once, so work the
        // listeners posted runs before the test reads the screen.
        runUntil(() -> true, 0);
    }

    private CustomerjobActivity openPicker() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(R.id.ll_customer_single).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // 648 shows the next started-for-result entry is the picker and not another screen.
        assertEquals(648, started.requestCode);
        pick = started.intent;
        return Robolectric.buildActivity(CustomerjobActivity.class, started.intent).setup().get();
    }

    /** Each row as shown (section header, job, distance), keyed by job number. */
    private Map<String, String> rows(Activity picker) {
        ListView list = picker.findViewById(R.id.lv_customer);
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with no view to reuse; its tag holds the Job that keys the
            // map.
            View row = list.getAdapter().getView(i, null, list);
            // Lines are joined with '|', and trim drops the trailing newline, giving for example
            // header|100 Main Office|At Site.
            rows.put(((Job) row.getTag()).getJobNumber(), AppHost.screenText(row).trim().replace('\n', '|'));
        }
        return rows;
    }

    private void selectInSheet(Activity picker, String jobNumber) {
        openSheet(picker, jobNumber);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_cust_tv).performClick();
    }

    /** The row's info icon opens the job's sheet. */
    private void openSheet(Activity picker, String jobNumber) {
        ListView list = picker.findViewById(R.id.lv_customer);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((Job) row.getTag()).getJobNumber().equals(jobNumber)) {
                // The clock moves two seconds before the tap, as before other taps in these tests.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
                row.findViewById(R.id.iv_info).performClick();
            }
        }
    }

    @Test
    public void aJobSelectedOnTheDetailsOpenedFromTheSheetReachesHome() {
        landHome();
        CustomerjobActivity picker = openPicker();
        openSheet(picker, "200");
        // The sheet's button starts the details screen for result from the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.job_info_job_call_homescreen).performClick();
        ShadowActivity.IntentForResult more = shadowOf(picker).getNextStartedActivityForResult();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(picker);
        // Only paused and stopped, as the details screen would cover it; the picker must still be
        // open to take the result.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(picker); // covered by the details
        assertFalse(picker.isFinishing());
        CustomerDetailsActivityTabView details = Robolectric.buildActivity(CustomerDetailsActivityTabView.class, more.intent).setup().get();
        details.findViewById(R.id.btn_select).performClick();
        // The details screen's RESULT_OK result makes the picker finish with that job.
        shadowOf(picker).receiveResult(more.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(picker.isFinishing());
        // The picker's result is handed to home against the intent that started it, completing the
        // chain.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertTrue(AppHost.screenText(home.homeFragment.getView()).contains("Warehouse"));
    }

    private List<String> order(Activity picker) {
        return new ArrayList<>(rows(picker).keySet());
    }

    @Test
    public void jobsSortByDistanceNameAndNumberAndFilter() {
        landHome();
        fixAt(51.5080, -0.1280, 10); // at the Main Office
        CustomerjobActivity picker = openPicker();
        // With the fix at Main Office, job 100 comes first; 200 and 300 follow, matching the order
        // the app gives.
        assertEquals(List.of("100", "0", "200", "300"), order(picker));
        assertEquals(app.getString(R.string.at_site) + "|100 Main Office|At Site", rows(picker).get("100"));
        // Job 200 falls under the away-from-site header at 1.63 miles from this fix.
        assertEquals(app.getString(R.string.away_frm_site) + "|200 Warehouse|1.63 Miles", rows(picker).get("200"));

        picker.findViewById(R.id.fab_sort_alpha).performClick();
        assertEquals(List.of("100", "0", "300", "200"), order(picker));
        // After the name sort, the header becomes the name's first letter, such as W for
        // Warehouse.
        assertEquals("W|Warehouse|1.63 Miles", rows(picker).get("200"));
        picker.findViewById(R.id.fab_sort_num).performClick();
        // The number sort orders 0, 100, 200, 300.
        assertEquals(List.of("0", "100", "200", "300"), order(picker));

        SearchView search = (SearchView) picker.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("park", false);
        // The query "park" leaves only job 300's row.
        assertEquals(List.of("300"), order(picker));
    }

    @Test
    public void syncFetchesAJobAddedOnTheServer() {
        landHome();
        CustomerjobActivity picker = openPicker();
        Map<String, String> depot = new LinkedHashMap<>();
        depot.put("number", "400");
        depot.put("name", "Depot");
        // The list is changed under the company object's lock, since the server may be reading it
        // when the app syncs.
        synchronized (server.company(AppHost.COMPANY)) {
            server.company(AppHost.COMPANY).list("job").add(depot);
        }
        // The picker shows only what the app already holds until its sync button is pressed.
        assertFalse(rows(picker).containsKey("400"));
        picker.findViewById(R.id.fab_sync_job).performClick();
        runUntil(() -> rows(picker).containsKey("400"), 10000);
        assertEquals("400 Depot", rows(picker).get("400").replaceAll(".*\\|", ""));
    }

    @Test
    public void withLocationEnforcedAndBlockPunchOnlyAJobAtSiteIsPicked() throws Exception {
        // Both settings must be in place before landHome, so the first sync carries them.
        server.company(AppHost.COMPANY).settings.put("location_enforce", "ON");
        server.company(AppHost.COMPANY).settings.put("block_punch", "ON");
        landHome();
        CustomerjobActivity picker = openPicker();
        View progress = picker.findViewById(R.id.pb);
        // The progress bar shows while no usable fix is held, and a row click is then refused with
        // a toast.
        assertEquals(View.VISIBLE, progress.getVisibility());
        ListView list = picker.findViewById(R.id.lv_customer);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(app.getString(R.string.acquiring_accurate_location_plz_wait), ShadowToast.getTextOfLatestToast());

        fixAt(51.5080, -0.1280, 30);
        // After this fix at 30 m accuracy the app still waits; the second, at 20 m, ends the wait.
        assertEquals(View.VISIBLE, progress.getVisibility()); // one fix is not enough
        fixAt(51.5081, -0.1281, 20);
        assertEquals(View.GONE, progress.getVisibility());
        // Once located, the rows take the same distance order as with a single accurate fix.
        assertEquals(List.of("100", "0", "200", "300"), order(picker));

        // The swipe layout's listener is read from its private mListener field and run as a pull
        // would run it, which restarts the wait.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(picker.findViewById(R.id.pullToRefresh))).onRefresh();
        assertEquals(View.VISIBLE, progress.getVisibility());

        selectInSheet(picker, "200");
        // Job 200 is away from the site, so with both settings on the pick is refused and the
        // picker stays open.
        assertEquals(app.getString(R.string.your_company_does_not_permit_punching_away_from_site), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        selectInSheet(picker, "100");
        assertTrue(picker.isFinishing());
        // Job 100 is at the site, so the picker finishes with RESULT_OK and hands back its number
        // and name.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("100 Main Office", shadowOf(picker).getResultIntent().getStringExtra("job_number") + " "
                + shadowOf(picker).getResultIntent().getStringExtra("jobName"));
    }
}
