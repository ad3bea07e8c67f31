/*
 * Checks the screen of stored logins that opens after a sign-out, run against a local test server
 * through AppHost helpers. Setup leaves two stored logins. Each test signs the second employee out
 * and goes through the registration screen into the accounts list. It then either re-registers a
 * stored account, removes one and adds a new user, or checks that a sign-out made offline is sent
 * once the network returns. The list helpers force a layout pass so rows can be read and tapped,
 * and every test stops the server and drops late tasks afterwards.
 */
package com.selnenor.activity;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.registration.RegistrationVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountsActivityTest {

    /**
     * Phone number of the second employee to sign in; AppHost.PHONE is the first.
     */
    private static final String ANA = "7700900456";
    private StandInServer server;
    private Navigation_drawer ana;
    private ManageAccountsActivity accounts;

    /** Jane signs in and out, then Ana signs in: her sign-out leaves two stored logins. */
    @Before
    public void twoStoredLogins() throws Exception {
        server = AppHost.start();
        AppHost.signOut(AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY));
        ana = AppHost.home(server, ANA, AppHost.COUNTRY);
    }

    /** The registration screen a sign-out opens, which opens the stored accounts. */
    private void openAccounts(Intent registration) {
        // setup() runs the registration screen through its lifecycle, and for a sign-out intent
        // that screen starts the accounts screen, which follow then builds.
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class, registration).setup().get();
        accounts = AppHost.follow(screen, ManageAccountsActivity.class).get();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AppHost.dropLateTasks(); // a sign-out still running would finish in the next test
    }

    @Test
    public void pickingAnAccountRegistersItAgainAndOpensHome() {
        openAccounts(AppHost.signOut(ana));
        // Names come one per line in the order the logins were stored, with the first employee
        // above the second.
        assertEquals("Jane Doe\nAna Ruiz\n", names());
        row(0).findViewById(R.id.empname_ll).performClick();
        // The click's work finishes off the main thread, so the test polls for up to 10 seconds
        // until the screen has started its next activity.
        runUntil(() -> shadowOf(accounts).peekNextStartedActivity() != null, 10000);
        assertTrue(accounts.isFinishing());

        RegistrationVerifyActivity verify = AppHost.follow(accounts, RegistrationVerifyActivity.class).get();
        // Index 1 is the first employee's second registration record, the one made by picking the
        // stored account, which is flagged as a quick login.
        assertEquals("yes", server.records("democo", AppHost.EMPLOYEE, "registration").get(1).params.get("quick_login"));
        // The code the server last sent to the first phone completes verification; the saved name
        // then shows that home opened as the first employee.
        AppHost.enterCode(verify, server.lastCode(AppHost.PHONE));
        runUntil(() -> shadowOf(verify).peekNextStartedActivity() != null, 15000);
        AppHost.follow(verify, Navigation_drawer.class);
        assertEquals("Jane Doe", AppHost.prefs().getString("emp_name", ""));
    }

    @Test
    public void anAccountCanBeRemovedAndANewUserAdded() {
        openAccounts(AppHost.signOut(ana));
        row(1).findViewById(R.id.delete_option).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the deletion posted by the confirm button run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jane Doe\n", names());
        assertEquals(1, SQLiteAdapter.getInstance(accounts).getLoginDetails().size());

        accounts.findViewById(R.id.new_user_).performClick();
        assertTrue(accounts.isFinishing());
        RegistrationActivity registration = AppHost.follow(accounts, RegistrationActivity.class).get();
        // Unlike the registration screen a sign-out opens, this one starts no further screen.
        assertEquals(null, shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void anOfflineSignOutIsReportedByTheAccountsScreenOnceOnline() {
        ConnectivityManager connectivity = ana.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is kept so it can be restored; with it null the sign-out cannot reach
        // the server, which the empty signout record for employee 1003 confirms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent registration = AppHost.signOut(ana);
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class, registration).setup().get();
        assertTrue(server.records("democo", "1003", "signout").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        accounts = AppHost.follow(screen, ManageAccountsActivity.class).get();
        // Once back online, the accounts screen sends the pending sign-out with offline set to 1
        // and then finishes, returning to registration.
        runUntil(() -> accounts.isFinishing(), 15000);
        assertEquals("1", server.records("democo", "1003", "signout").get(0).params.get("offline"));
        assertEquals(RegistrationActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    private RecyclerView list() {
        RecyclerView list = accounts.findViewById(R.id.manageaccounts_rcv);
        // Without a measure and layout pass the RecyclerView creates no child views; a child index
        // matches the row position only while every row fits in the 1000 by 2000 box.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private android.view.View row(int position) {
        return list().getChildAt(position);
    }

    private String names() {
        StringBuilder out = new StringBuilder();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.employee_name)).getText()).append('\n');
        }
        return out.toString();
    }
}
