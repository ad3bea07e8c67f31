package com.selnenor.registration;

import static com.selnenor.AppHost.prefs;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.hbb20.CountryCodePicker;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationVerifyActivityTest {

    private StandInServer server;
    private RegistrationVerifyActivity screen;
    private String code;

    /** Registers Jane's phone and stops on the code screen with the code the stand-in "sent". */
    @Before
    public void reachTheCodeScreen() throws Exception {
        server = AppHost.start();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        shadowOf(registration).getNextStartedActivity(); // the first-run intro
        ((CountryCodePicker) registration.findViewById(R.id.ccp)).setCountryForPhoneCode(AppHost.COUNTRY);
        ((EditText) registration.findViewById(R.id.etCellPhoneNumber)).setText(AppHost.PHONE);
        registration.findViewById(R.id.registration_btnSumbit).performClick();
        runUntil(() -> shadowOf(registration).peekNextStartedActivity() != null, 10000);
        screen = AppHost.follow(registration, RegistrationVerifyActivity.class).get();
        code = server.lastCode(AppHost.PHONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theCodeArrivingBySmsFillsTheBoxesAndOpensHome() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code for account 1001 is " + code + "\nFA+9qCX9VSu"));
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 15000);

        StringBuilder boxes = new StringBuilder();
        for (int id : new int[]{R.id.eone, R.id.etwo, R.id.ethree, R.id.efour, R.id.efive, R.id.eSix}) {
            boxes.append(((EditText) screen.findViewById(id)).getText());
        }
        assertEquals(code, boxes.toString());
        assertEquals(Navigation_drawer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.employee("democo", AppHost.EMPLOYEE).nkey, prefs().getString("nkey", ""));
        assertEquals("Jane Doe", prefs().getString("emp_name", ""));
        assertEquals(1, SQLiteAdapter.getInstance(screen).getLoginDetails().size());
    }

    @Test
    public void threeWrongCodesStartRegistrationOver() {
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        for (int i = 0; i < 3; i++) {
            assertNull(shadowOf(screen).getNextStartedActivity());
            AppHost.enterCode(screen, wrong);
            runUntil(() -> alertText().contains(screen.getString(R.string.verification_code_mismatch)), 10000);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btnOk).performClick();
        }
        assertEquals(RegistrationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SQLiteAdapter.getInstance(screen).getuserInfodata().getEmployeeNo());
        assertEquals(0, prefs().getInt("mismatch_count", -1));
    }

    @Test
    public void resendAppearsAfterAMinuteAndAsksForANewCode() {
        View resend = screen.findViewById(R.id.resend);
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());

        resend.performClick();
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        assertEquals("yes", server.records("democo", AppHost.EMPLOYEE, "registration").get(1).params.get("quick_login"));
        RegistrationVerifyActivity again = AppHost.follow(screen, RegistrationVerifyActivity.class).get();
        AppHost.enterCode(again, server.lastCode(AppHost.PHONE));
        runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 15000);
        assertEquals(Navigation_drawer.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppHost.screenText(dialog.getWindow().getDecorView());
    }
}
