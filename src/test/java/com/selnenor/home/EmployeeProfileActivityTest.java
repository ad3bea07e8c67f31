/*
 * Drives the employee profile screen, opened from the home drawer, against a StandInServer that
 * each test starts fresh and stops afterwards. Both tests open the profile through the drawer menu
 * and read its views back. The first test waits until the server's answer has filled the screen.
 * The second test changes the employee record on the server, then cuts connectivity and reopens
 * the profile, to show that the previously loaded values stay on screen.
 */
package com.selnenor.home;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selnenor.AppHost;
import com.selnenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EmployeeProfileActivityTest {

    private StandInServer server;
    private Navigation_drawer home;

    @Before
    public void registerAndLandHome() throws Exception {
        server = AppHost.start();
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theDrawerOpensTheProfileFilledFromTheServer() {
        EmployeeProfileActivity profile = open();
        // The company name is the field the test waits on, for up to 10000 ms, before it reads any
        // other view.
        runUntil(() -> text(profile, R.id.companyName).equals("Demo Facility Services"), 10000);

        assertEquals("Jane Doe", profile.getSupportActionBar().getTitle());
        // Nine fields are joined with "|" into one assertion, so a failure shows every value in a
        // single message.
        assertEquals(AppHost.EMPLOYEE + "|Regular|Overtime|Cleaning|jane@democo.example|" + AppHost.PHONE
                        + "|office@democo.example|5550100|democo",
                String.join("|", text(profile, R.id.emp_number), text(profile, R.id.emp_payroll), text(profile, R.id.emp_ot_payroll),
                        text(profile, R.id.emp_work_group), text(profile, R.id.emp_email), text(profile, R.id.emp_mobile_number),
                        text(profile, R.id.companyEmail), text(profile, R.id.companyPhNo), text(profile, R.id.companySerName)));
        profile.findViewById(R.id.companyPhNo).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        profile.findViewById(R.id.companyEmail).performClick();
        // The email tap starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("office@democo.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void anAlternateNumberIsShownAndOfflineTheLastProfileStays() {
        // With alpha_key set to "On", the employee number view shows alpha_value ("JD-7") in place
        // of the employee number, as the wait below checks.
        server.employee("democo", AppHost.EMPLOYEE).info.put("alpha_key", "On");
        server.employee("democo", AppHost.EMPLOYEE).info.put("alpha_value", "JD-7");
        EmployeeProfileActivity first = open();
        runUntil(() -> text(first, R.id.emp_number).equals("JD-7"), 10000);

        // The workgroup changes on the server after the first load, but the reopen below happens
        // offline, so "Cleaning" must still show.
        server.employee("democo", AppHost.EMPLOYEE).info.put("workgroup", "Security");
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EmployeeProfileActivity offline = open();
        // Offline there is no request to wait for, so the test drains the main looper once before
        // it asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Cleaning", text(offline, R.id.emp_work_group));
        assertEquals("Demo Facility Services", text(offline, R.id.companyName));
    }

    private EmployeeProfileActivity open() {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        return AppHost.follow(home, EmployeeProfileActivity.class).get();
    }

    private static String text(EmployeeProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
