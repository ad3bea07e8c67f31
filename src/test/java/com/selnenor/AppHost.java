package com.selnenor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.registration.RegistrationVerifyActivity;
import com.selnenor.service.ServiceCall;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import stubserver.StandInServer;

/**
 * Runs the app here as its host would: the stand-in company server on 127.0.0.1 with ServiceCall
 * pointed at it, Robolectric's main looper driven while the app's background tasks talk to it, and
 * the screens driven as a person would.
 */
public final class AppHost {

    public static final String COMPANY = "democo";
    /** Jane Doe, employee 1001 of the data file, registered with a UK (+44) number. */
    public static final String PHONE = "7700900123";
    public static final int COUNTRY = 44;
    public static final String EMPLOYEE = "1001";

    private AppHost() {
    }

    /** A fresh server with the data file's state; the app's singletons of an earlier test dropped. */
    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start(0, Paths.get("stubs/server/company-data.txt"));
        ServiceCall.US_BASE_URL = server.baseUrl();
        ServiceCall.UK_BASE_URL = server.baseUrl();
        setStatic(SQLiteAdapter.class, "single_instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        return server;
    }

    /** Lets the main looper run until the condition holds (the app's tasks run on their own threads). */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for a while, so the app finishes handling the replies it has. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() > end, millis + 1000);
    }

    /** The activity the last started one hands on to, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started: " + next,
                next != null && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Registers the phone through the registration screens and the code the server "sent". */
    public static ActivityController<RegistrationVerifyActivity> register(StandInServer server, String phone, int country) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        while (shadowOf(registration).getNextStartedActivity() != null) {
            // the first-run intro and what earlier screens started, left at once
        }
        ((CountryCodePicker) registration.findViewById(R.id.ccp)).setCountryForPhoneCode(country);
        ((EditText) registration.findViewById(R.id.etCellPhoneNumber)).setText(phone);
        registration.findViewById(R.id.registration_btnSumbit).performClick();
        runUntil(() -> shadowOf(registration).peekNextStartedActivity() != null, 10000);
        ActivityController<RegistrationVerifyActivity> verify = follow(registration, RegistrationVerifyActivity.class);
        enterCode(verify.get(), server.lastCode(phone));
        return verify;
    }

    /** Types a six-digit code into the verify screen and submits it. */
    public static void enterCode(Activity verify, String code) {
        int[] boxes = {R.id.eone, R.id.etwo, R.id.ethree, R.id.efour, R.id.efive, R.id.eSix};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.registration_verify_btnSumbit).performClick();
    }

    /** Every text the screen shows, in layout order, for reading a screen as a person would. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appPreference", 0);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Registers the phone through the screens and returns the Navigation_drawer the first sync opens. */
    public static com.selnenor.home.Navigation_drawer home(StandInServer server, String phone, int country) {
        ActivityController<RegistrationVerifyActivity> verify = register(server, phone, country);
        runUntil(() -> shadowOf(verify.get()).peekNextStartedActivity() != null, 15000);
        return follow(verify.get(), com.selnenor.home.Navigation_drawer.class).get();
    }

    /** Signs out through the drawer's "switch user" and its dialog; the registration screen it opens. */
    public static android.content.Intent signOut(com.selnenor.home.Navigation_drawer home) {
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.switch_user, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes_logout).performClick();
        runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 15000);
        return shadowOf(home).getNextStartedActivity();
    }
}
