package com.selnenor.registration;

import static com.selnenor.AppHost.prefs;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    private StandInServer server;
    private RegistrationActivity screen;

    @Before
    public void open() throws Exception {
        server = AppHost.start();
        screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        shadowOf(screen).getNextStartedActivity(); // the first-run intro
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aKnownPhoneIsLookedUpRegisteredAndSentACode() {
        assertEquals(View.GONE, screen.findViewById(R.id.etCompanyServerName).getVisibility());
        submit(AppHost.COUNTRY, AppHost.PHONE);
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);

        assertEquals(RegistrationVerifyActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNotNull(server.lastCode(AppHost.PHONE));
        assertEquals("democo", prefs().getString("server", ""));
        assertEquals(AppHost.EMPLOYEE, prefs().getString("employeeNumber", ""));
        assertEquals(server.employee("democo", AppHost.EMPLOYEE).pendingPin, prefs().getString("reg_pin", ""));
        assertEquals(AppHost.PHONE, SQLiteAdapter.getInstance(screen).getuserInfodata().getMobilenumber());
    }

    @Test
    public void anUnknownPhoneIsNotApprovedAndOpensTheCompanyFields() {
        submit(AppHost.COUNTRY, "7700900999");
        runUntil(() -> alertText().contains(screen.getString(R.string.mobile_num_not_approved)), 10000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etCompanyServerName).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etEmployeeNumber).getVisibility());
        assertNull(server.lastCode("7700900999"));
    }

    @Test
    public void aPhoneOfTwoEmployeesAsksForCompanyAndEmployee() {
        server.employee("democo", "1003").info.put("phone", AppHost.PHONE);
        submit(AppHost.COUNTRY, AppHost.PHONE);
        runUntil(() -> alertText().contains(screen.getString(R.string.please_enter_emp_nd_compy_sname)), 10000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etEmployeeNumber).getVisibility());
        assertNull(server.lastCode(AppHost.PHONE));
    }

    @Test
    public void theFormChecksThePhoneServerNameAndEmployeeNumber() {
        submit(AppHost.COUNTRY, "123456");
        assertTrue(alertText().contains(screen.getString(R.string.please_enter_valid_cell_phone_no_length)));

        screen.findViewById(R.id.debugenable).performClick();
        EditText serverName = screen.findViewById(R.id.etCompanyServerName);
        EditText employee = screen.findViewById(R.id.etEmployeeNumber);
        assertEquals(View.VISIBLE, serverName.getVisibility());
        submit(AppHost.COUNTRY, AppHost.PHONE);
        assertEquals(screen.getString(R.string.please_enter_server_name), serverName.getError());
        serverName.setText("demo-co");
        submit(AppHost.COUNTRY, AppHost.PHONE);
        assertEquals(screen.getString(R.string.please_enter_valid_sname), serverName.getError());
        serverName.setText("DemoCo");
        submit(AppHost.COUNTRY, AppHost.PHONE);
        assertEquals(screen.getString(R.string.enter_emp_num), employee.getError());

        employee.setText(AppHost.EMPLOYEE);
        submit(AppHost.COUNTRY, AppHost.PHONE);
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        assertEquals("democo", prefs().getString("server", ""));
        assertNotNull(server.lastCode(AppHost.PHONE));
    }

    private void submit(int country, String phone) {
        ((CountryCodePicker) screen.findViewById(R.id.ccp)).setCountryForPhoneCode(country);
        ((EditText) screen.findViewById(R.id.etCellPhoneNumber)).setText(phone);
        screen.findViewById(R.id.registration_btnSumbit).performClick();
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppHost.screenText(dialog.getWindow().getDecorView());
    }
}
