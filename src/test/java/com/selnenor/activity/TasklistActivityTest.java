package com.selnenor.activity;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The task picker HomeFragment's ll_task_single opens for result 748. */
@RunWith(RobolectricTestRunner.class)
public class TasklistActivityTest {

    private StandInServer server;
    private Navigation_drawer home;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void landHome() throws Exception {
        server = AppHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        // Waits up to 15 seconds for the app to stop syncing before any tap is made.
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
        // The non-short-circuit | pops from both queues on every pass, so the loop ends only when
        // the application's started-activity queue and home's for-result queue are both empty;
        // otherwise tap could return an intent left from registration instead of the one its own
        // click started.
        while (shadowOf(app).getNextStartedActivity() != null | shadowOf(home).getNextStartedActivityForResult() != null) {
            // screens started before home was shown
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ShadowActivity.IntentForResult tap(int id) {
        // Moves the shadow clock two seconds ahead before each click, so consecutive taps are
        // spaced apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(id).performClick();
        // Null when the click started nothing for result, as withoutAJobTheTaskPickerIsRefused
        // expects.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Picks the job through the job picker's sheet and hands its result back to home. */
    private void pickJob(String number) {
        ShadowActivity.IntentForResult started = tap(R.id.ll_customer_single);
        Activity picker = Robolectric.buildActivity(CustomerjobActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_customer);
        // Every row is built through the adapter and its tag read as a Job; the info icon is
        // clicked on each row whose job number matches, opening the dialog whose select_cust_tv
        // picks that job.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((Job) row.getTag()).getJobNumber().equals(number)) {
                row.findViewById(R.id.iv_info).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.select_cust_tv).performClick();
        // The job picker's result is delivered by hand, paired with the intent home started as the
        // request it answers.
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private TasklistActivity openPicker() {
        ShadowActivity.IntentForResult started = tap(R.id.ll_task_single);
        assertEquals(748, started.requestCode);
        return Robolectric.buildActivity(TasklistActivity.class, started.intent).setup().get();
    }

    /**
     * Each row becomes one string: its screen text, trimmed, with line breaks turned into '|', so
     * a row reading C over Cleaning gives "C|Cleaning".
     */
    private List<String> rows(Activity picker) {
        ListView list = picker.findViewById(R.id.lv_customer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(AppHost.screenText(list.getAdapter().getView(i, null, list)).trim().replace('\n', '|'));
        }
        return rows;
    }

    @Test
    public void theJobsTasksSortFilterAndOneIsPicked() {
        pickJob("200");
        TasklistActivity picker = openPicker();
        assertEquals(List.of("C|Cleaning", "M|Maintenance"), rows(picker));
        picker.findViewById(R.id.fab_sort_num).performClick();
        assertEquals(List.of("1 Cleaning", "3 Maintenance"), rows(picker));
        ((SearchView) picker.toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("main", false);
        assertEquals(List.of("3 Maintenance"), rows(picker));

        ListView list = picker.findViewById(R.id.lv_customer);
        // Position 0 of the filtered list is Maintenance, the only row left after the search.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(picker.isFinishing());
        // picker.getIntent() is the intent home started in openPicker, so it matches the pending
        // request 748.
        shadowOf(home).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String screen = AppHost.screenText(home.homeFragment.getView());
        assertTrue(screen, screen.contains("Warehouse\nTask\nMaintenance"));
    }

    @Test
    public void theInfoIconShowsTheTasksDetailsWhichSelectIt() {
        pickJob("100");
        TasklistActivity picker = openPicker();
        ListView list = picker.findViewById(R.id.lv_customer);
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_info).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = AppHost.screenText(details.getWindow().getDecorView());
        assertTrue(text, text.contains("Number\n2\nName\nInspection"));
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(picker::isFinishing, 1000);
        assertEquals("2 Inspection", shadowOf(picker).getResultIntent().getStringExtra("task_number") + " "
                + shadowOf(picker).getResultIntent().getStringExtra("taskName"));
    }

    @Test
    public void withoutAJobTheTaskPickerIsRefused() {
        // Without a picked job, the task tile starts no activity and instead shows a toast with
        // Customer:Job filled into the string.
        assertNull(tap(R.id.ll_task_single));
        assertEquals(app.getString(R.string.please_Select_cust_job, "Customer:Job"), ShadowToast.getTextOfLatestToast());
    }
}
