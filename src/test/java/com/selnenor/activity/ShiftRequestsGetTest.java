/*
 * Drives swap and offer requests from the schedule tab through to the employee who receives them,
 * on a test server where job 200 has shift requests turned on. Helpers open the schedule tab and
 * open a shift's action sheet from my shifts. Others open the requests screen of one kind from the
 * tab's button, read a list's first row once it loads, tap a dialog's confirm button or test a
 * dialog's text. The tests sign several employees in turn. An accepted swap trades schedules 502
 * and 503, an offer reaches a third employee, and cancelling a request the server already marks
 * accepted is refused with the server's reason.
 */
package com.selnenor.activity;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.setting.MyShifts;
import com.selnenor.setting.SchJobsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** Swaps and offers sent from the schedule tab, seen and answered in the other employee's requests. */
@RunWith(RobolectricTestRunner.class)
public class ShiftRequestsGetTest {

    private static final String SAM = "2025550142", ANA = "7700900456";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        // Turns on shift requests for job 200, the job the Warehouse rows below show.
        server.company(AppHost.COMPANY).find("job", "number", "200").put("shift_setting", "On");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SchJobsFragment tab(Navigation_drawer home) {
        // viewPager is static, so it is shared by every home instance; the schedule tab is
        // expected on page 1, and the fragment is then looked up by its exact class.
        Navigation_drawer.viewPager.setCurrentItem(1);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == SchJobsFragment.class) {
                return (SchJobsFragment) f;
            }
        }
        throw new AssertionError("no schedule tab");
    }

    /** Opens the action sheet of the shift in my shifts whose row shows the text. */
    private static Dialog shiftSheet(Navigation_drawer home, String text) {
        for (Fragment f : tab(home).getChildFragmentManager().getFragments()) {
            if (f instanceof MyShifts) {
                return AppHost.shiftSheet(f.getView().findViewById(R.id.sch_rem_list), text);
            }
        }
        // Reached when no MyShifts fragment is attached to the tab, so there is no list to open a
        // sheet from.
        throw new AssertionError("no shift " + text);
    }

    /** The requests screen of one kind, opened from the schedule tab's button. */
    private static ShiftRequestsGet requests(Navigation_drawer home, int kind) {
        tab(home).getView().findViewById(R.id.requests_swap_fab).performClick();
        // kind is the id of the chooser entry, such as swap_received, offer_received or
        // offer_sent.
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        return AppHost.follow(home, ShiftRequestsGet.class).get();
    }

    private static String firstRow(ListView list) {
        // The list fills after a server call, so this waits up to 10 seconds for a non-empty
        // adapter before building row 0's view and reading its text.
        runUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty(), 10000);
        return AppHost.screenText(list.getAdapter().getView(0, null, list));
    }

    private static void confirm() {
        // Every request and answer in these tests is confirmed with this same dialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.swap_ok_btn).performClick();
    }

    private static boolean showing(String text) {
        return AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private Navigation_drawer offerWarehouseShift() {
        Navigation_drawer jane = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        shiftSheet(jane, "Warehouse").findViewById(R.id.swap_offer_ll).performClick();
        confirm();
        // The offer is sent asynchronously, and waiting until the server holds a request keeps the
        // callers from reading it too early.
        runUntil(() -> !server.requests(AppHost.COMPANY).isEmpty(), 10000);
        return jane;
    }

    @Test
    public void aSwapReachesTheOtherEmployeeWhoAcceptsIt() {
        Navigation_drawer jane = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        shiftSheet(jane, "Warehouse").findViewById(R.id.swap_ll).performClick();
        SwapGetSchedules candidates = AppHost.follow(jane, SwapGetSchedules.class).get();
        ListView others = candidates.findViewById(R.id.jobSwap_rv);
        // The swap candidates load from the server, and the first row is the employee the swap
        // goes to.
        assertTrue(firstRow(others).contains("Sam Lee"));
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        SwapEmployee swap = AppHost.follow(candidates, SwapEmployee.class).get();
        swap.findViewById(R.id.swap_Btn).performClick();
        confirm();
        runUntil(() -> !server.requests(AppHost.COMPANY).isEmpty(), 10000);
        // The request is addressed to employee 1002.
        assertEquals("1002", server.requests(AppHost.COMPANY).get(0).to);

        // The receiving employee signs in with country code 1 rather than AppHost.COUNTRY.
        Navigation_drawer sam = AppHost.home(server, SAM, 1);
        ListView received = requests(sam, R.id.swap_received).findViewById(R.id.list_swap_req);
        String row = firstRow(received);
        assertTrue(row, row.contains("Jane Doe") && row.contains("Warehouse") && row.contains("Retail Park"));
        received.getAdapter().getView(0, null, received).findViewById(R.id.srr_accept_btn).performClick();
        confirm();
        // Accepting trades the shifts: schedule 502 goes to employee 1002 and 503 to 1001, and the
        // answered request then leaves the received list empty.
        runUntil(() -> "1002".equals(server.company(AppHost.COMPANY).find("schedule", "id", "502").get("employee")), 10000);
        assertEquals("1001", server.company(AppHost.COMPANY).find("schedule", "id", "503").get("employee"));
        String none = sam.getString(R.string.no_requests_swap_received);
        runUntil(() -> showing(none), 10000);
    }

    @Test
    public void anOfferReachesTheOtherEmployees() {
        Navigation_drawer jane = offerWarehouseShift();
        assertEquals("offer", server.requests(AppHost.COMPANY).get(0).type);
        String sent = jane.getString(R.string.req_sent_success);
        runUntil(() -> showing(sent), 10000);
        // After the success dialog is dismissed, the offered schedule 502 is marked offer_sent in
        // local storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.customer_alert_btnOk).performClick();
        runUntil(() -> SQLiteAdapter.getInstance(jane).getscheduledJobs().stream()
                .anyMatch(s -> s.getSchedule_Id().equals("502") && "offer_sent".equals(s.getRequest_type())), 10000);
        // A third employee sees the offer among the offers received.
        Navigation_drawer ana = AppHost.home(server, ANA, AppHost.COUNTRY);
        String row = firstRow(requests(ana, R.id.offer_received).findViewById(R.id.list_swap_req));
        assertTrue(row, row.contains("200 - Warehouse"));
    }

    @Test
    public void aRequestAnsweredMeanwhileIsNotCancelledAndTheServersReasonIsShown() {
        Navigation_drawer jane = offerWarehouseShift();
        ListView sent = requests(jane, R.id.offer_sent).findViewById(R.id.list_swap_req);
        assertTrue(firstRow(sent).contains("200 - Warehouse"));
        // The request is marked accepted only on the server, so the app still lists it as pending.
        server.requests(AppHost.COMPANY).get(0).status = "accepted";
        sent.getAdapter().getView(0, null, sent).findViewById(R.id.ossr_cancel_btn).performClick();
        confirm();
        runUntil(() -> showing("not allowed"), 10000);
        // The server refused the cancel, so the request keeps its accepted status.
        assertEquals("accepted", server.requests(AppHost.COMPANY).get(0).status);
    }
}
