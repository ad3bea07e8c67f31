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

    /**
     * A fresh server with the data file's state; the app's singletons of an earlier test dropped, and
     * the replies its background tasks still delivered dropped with them.
     */
    public static StandInServer start() throws Exception {
        dropLateTasks();
        StandInServer server = StandInServer.start(0, Paths.get("stubs/server/company-data.txt"));
        ServiceCall.US_BASE_URL = server.baseUrl();
        ServiceCall.UK_BASE_URL = server.baseUrl();
        setStatic(SQLiteAdapter.class, "single_instance", null);
        resetWorkManager();
        setStatic(EventBus.class, "defaultInstance", null);
        com.selnenor.data.Constants.recentLocation = null; // an earlier test's fix
        com.selnenor.home.HomeFragment.location = null;
        return server;
    }

    /** Waits for the app's background tasks, then drops their results still queued for a test that has ended. */
    public static void dropLateTasks() throws Exception {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        java.lang.reflect.Method results = android.os.AsyncTask.class.getDeclaredMethod("getMainHandler");
        results.setAccessible(true);
        ((android.os.Handler) results.invoke(null)).removeCallbacksAndMessages(null);
    }

    /**
     * Lets the main looper run until the condition holds (the app's tasks run on their own threads).
     * The time given is tripled: a loaded two-core machine runs the app's tasks slower.
     */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + 3 * timeoutMillis;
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
        ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity registration = screen.get();
        while (shadowOf(registration).getNextStartedActivity() != null) {
            // the first-run intro and what earlier screens started, left at once
        }
        ((CountryCodePicker) registration.findViewById(R.id.ccp)).setCountryForPhoneCode(country);
        ((EditText) registration.findViewById(R.id.etCellPhoneNumber)).setText(phone);
        registration.findViewById(R.id.registration_btnSumbit).performClick();
        runUntil(() -> shadowOf(registration).peekNextStartedActivity() != null, 10000);
        screen.pause(); // covered by the verify screen, as on a device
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

    /** Opens the action sheet of the shift in the list whose row shows the text. */
    public static android.app.Dialog shiftSheet(android.widget.ListView shifts, String text) {
        for (int i = 0; i < shifts.getAdapter().getCount(); i++) {
            View row = shifts.getAdapter().getView(i, null, shifts);
            if (screenText(row).contains(text)) {
                row.performClick();
                return org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no shift " + text);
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
    public static Intent signOut(com.selnenor.home.Navigation_drawer home) {
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.switch_user, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes_logout).performClick();
        runUntil(home::isFinishing, 15000);
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity(); // past permission requests made on the home tab
        } while (!RegistrationActivity.class.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName()));
        return next;
    }

    /**
     * A tag as the NFC service hands it over: NDEF, holding message, connectable and writable.
     * Messages the app writes to it are added to written.
     */
    public static android.nfc.Tag nfcTag(byte[] uid, android.nfc.NdefMessage message, java.util.List<android.nfc.NdefMessage> written) {
        android.os.Bundle ndef = new android.os.Bundle();
        ndef.putParcelable(android.nfc.tech.Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(android.nfc.tech.Ndef.EXTRA_NDEF_MAXLENGTH, 512);
        ndef.putInt(android.nfc.tech.Ndef.EXTRA_NDEF_CARDSTATE, android.nfc.tech.Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(android.nfc.tech.Ndef.EXTRA_NDEF_TYPE, android.nfc.tech.Ndef.TYPE_2);
        android.nfc.INfcTag service = (android.nfc.INfcTag) java.lang.reflect.Proxy.newProxyInstance(
                android.nfc.INfcTag.class.getClassLoader(), new Class<?>[]{android.nfc.INfcTag.class}, (proxy, method, args) -> {
                    if (method.getName().equals("ndefWrite")) {
                        written.add((android.nfc.NdefMessage) args[1]);
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
                });
        android.nfc.Tag tag = new android.nfc.Tag(uid, new int[]{android.nfc.tech.TagTechnology.NDEF}, new android.os.Bundle[]{ndef}, 1, 0L, service);
        // Robolectric's connect() does not mark the tag connected, which a write checks: the NFC service's part.
        tag.setConnectedTechnology(android.nfc.tech.TagTechnology.NDEF);
        return tag;
    }

    /** The intent the NFC service delivers to the foreground activity for a discovered tag. */
    public static Intent nfcIntent(android.nfc.Tag tag) {
        Intent intent = new Intent(android.nfc.NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(android.nfc.NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(android.nfc.NfcAdapter.EXTRA_ID, tag.getId());
        android.nfc.NdefMessage message = android.nfc.tech.Ndef.get(tag).getCachedNdefMessage();
        if (message != null) {
            intent.putExtra(android.nfc.NfcAdapter.EXTRA_NDEF_MESSAGES, new android.os.Parcelable[]{message});
        }
        return intent;
    }

    /**
     * Taps the view that opens the job list (started for a result from from), picks the job's row
     * and hands the list's result back to from.
     */
    public static void pickJob(Activity from, View opener, String job) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        opener.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<com.selnenor.activity.CustomerjobActivity> picker = Robolectric.buildActivity(com.selnenor.activity.CustomerjobActivity.class, pick.intent).setup();
        com.selnenor.activity.CustomerjobActivity jobs = picker.get();
        android.widget.ListView list = jobs.findViewById(R.id.lv_customer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag() instanceof com.selnenor.data.Job && ((com.selnenor.data.Job) row.getTag()).getJobNumber().equals(job)) {
                list.performItemClick(row, i, i);
            }
        }
        shadowOf(from).receiveResult(pick.intent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        picker.pause().stop().destroy(); // the list is closed, as finish() closes it on a device
    }

    /** With location allowed and on, picks the job on the home tab and punches in; returns once the app holds the punch. */
    public static void punchIn(com.selnenor.home.Navigation_drawer home, String job) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        View tab = home.homeFragment.getView();
        pickJob(home, tab.findViewById(R.id.ll_customer_single), job);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        tab.findViewById(R.id.btnSwitch).performClick();
        runUntil(() -> "LOG IN".equals(SQLiteAdapter.getInstance(app).getLastEvent().getPunched_status()), 10000);
    }

    /** Drops WorkManager's singleton, as a new process would: the app initialises a fresh one on demand. */
    public static void resetWorkManager() throws Exception {
        for (String instance : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            setStatic(androidx.work.impl.WorkManagerImpl.class, instance, null);
        }
    }

    /** The app's process as the system ranks it: in the foreground, or in the background (CommonMethod.isAppOnForeground). */
    public static void inForeground(boolean foreground) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = foreground ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(java.util.Collections.singletonList(process));
    }
}
