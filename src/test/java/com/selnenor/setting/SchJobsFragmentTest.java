package com.selnenor.setting;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.branetec.collapsible.calendar.CollapsibleCalendarView;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.home.Navigation_drawer;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.StandInServer;

/** The schedule tab: calendar, my shifts and the open shifts. */
@RunWith(RobolectricTestRunner.class)
public class SchJobsFragmentTest {

    private StandInServer server;
    private Navigation_drawer home;
    private SchJobsFragment tab;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        server.company(AppHost.COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(AppHost.COMPANY).settings.put("covid_screening_setting", "off");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openTab() {
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        Navigation_drawer.viewPager.setCurrentItem(1);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == SchJobsFragment.class) {
                tab = (SchJobsFragment) f;
            }
        }
    }

    private ListView list(Class<? extends Fragment> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.sch_rem_list);
            }
        }
        throw new AssertionError(type);
    }

    /** What the list shows, one row after another ("" when it is hidden for no_schedules). */
    private String rows(Class<? extends Fragment> type) {
        ListView list = list(type);
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            out.append(AppHost.screenText(list.getAdapter().getView(i, null, list))).append("|");
        }
        return out.toString();
    }

    private View openShiftSheet() {
        ListView open = list(AvailableShifts.class);
        open.getAdapter().getView(0, null, open).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The calendar's cell of a day, paging to its month first. */
    private TextView day(LocalDate date) {
        CollapsibleCalendarView calendar = tab.getView().findViewById(R.id.calendarView);
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        while (!((TextView) header.getChildAt(1)).getText().toString().equals(date.toString("MMMM yyyy"))) {
            header.getChildAt(2).performClick();
        }
        int index = Days.daysBetween(date.withDayOfMonth(1).withDayOfWeek(DateTimeConstants.MONDAY), date).getDays();
        ViewGroup week = (ViewGroup) ((ViewGroup) calendar.getChildAt(2)).getChildAt(index / 7);
        return (TextView) week.getChildAt(index % 7);
    }

    private boolean marked(LocalDate date) {
        return day(date).getCompoundDrawables()[3] != null;
    }

    @Test
    public void theCalendarMarksTheSeededShiftsAndASelectedDayFiltersThem() {
        openTab();
        LocalDate today = LocalDate.now();
        assertTrue(marked(today));
        assertTrue(marked(today.plusDays(1)));
        assertTrue(marked(today.plusDays(2)));
        assertFalse(marked(today.plusDays(6)));
        assertTrue(rows(MyShifts.class).contains("Main Office"));

        day(today.plusDays(1)).performClick();
        assertFalse(rows(MyShifts.class).contains("Main Office"));
        assertTrue(rows(MyShifts.class).contains("200 - Warehouse"));
        assertTrue(rows(AvailableShifts.class).contains("Stock count"));

        day(today.plusDays(3)).performClick();
        assertEquals("", rows(MyShifts.class));
        assertEquals("", rows(AvailableShifts.class));
    }

    @Test
    public void takingAnOpenShiftMovesItToMyShifts() {
        openTab();
        assertEquals(3, list(MyShifts.class).getAdapter().getCount());
        openShiftSheet().findViewById(R.id.take_shift_btn).performClick();
        runUntil(() -> list(MyShifts.class).getAdapter().getCount() == 4, 10000);
        assertTrue(rows(MyShifts.class).contains("Stock count"));
        assertEquals("", rows(AvailableShifts.class));
        assertTrue(server.data(AppHost.COMPANY, "open").isEmpty());
    }

    @Test
    public void punchingIntoAnOpenShiftChecksItIsStillOpenAndFillsTheHomeTab() {
        openTab();
        openShiftSheet().findViewById(R.id.is_job_available_ll).performClick();
        runUntil(() -> Navigation_drawer.viewPager.getCurrentItem() == 0, 10000);
        View homeView = home.homeFragment.getView();
        assertEquals("200", ((TextView) homeView.findViewById(R.id.tvCutomerNo)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        homeView.findViewById(R.id.btnSwitch).performClick();
        runUntil(() -> !server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).isEmpty(), 10000);
        assertEquals("200", server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(0).job);
    }

    @Test
    public void anOpenShiftTakenMeanwhileIsNoLongerOffered() {
        openTab();
        View sheet = openShiftSheet();
        server.company(AppHost.COMPANY).list("open").clear();
        sheet.findViewById(R.id.is_job_available_ll).performClick();
        String message = home.getString(R.string.no_longer_available);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
        runUntil(() -> rows(AvailableShifts.class).isEmpty(), 5000);
        assertEquals(1, Navigation_drawer.viewPager.getCurrentItem());
    }

    @Test
    public void offlineAnOpenShiftGoesToTheHomeTabAsStored() {
        openTab();
        View sheet = openShiftSheet();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        sheet.findViewById(R.id.is_job_available_ll).performClick();
        assertEquals(0, Navigation_drawer.viewPager.getCurrentItem());
        assertEquals("200", ((TextView) home.homeFragment.getView().findViewById(R.id.tvCutomerNo)).getText().toString());
        assertEquals("601", ((SelneNorData) home.getApplication()).getScheduleJobId());
    }
}
