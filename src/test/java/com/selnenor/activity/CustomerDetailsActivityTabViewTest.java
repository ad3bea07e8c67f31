package com.selnenor.activity;

import static com.selnenor.AppHost.COMPANY;
import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.fragment.JobDetailsMapview;
import com.selnenor.home.HomeFragment;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.setting.MyShifts;
import com.selnenor.setting.SchJobsFragment;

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
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/** A job's details, map, call and delete, opened from the home tab's job info sheet. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsActivityTabViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * nd is the drawer that starts the details screen for result; home is its home tab, whose
     * jobSelected sets the job shown.
     */
    private Navigation_drawer nd;
    private HomeFragment home;
    /** What the app asked of the map Play services would have shown. */
    private final Map<String, Object> mapCalls = new HashMap<>();

    @Before
    public void landHome() throws Exception {
        server = AppHost.start();
        // Settings and job data must change before AppHost.home, because the sync started on
        // reaching home is what carries them into the app.
        server.company(COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(COMPANY).settings.put("covid_screening_setting", "off");
        server.company(COMPANY).find("job", "number", "200").put("phone", "020 7946 0000");
        Map<String, String> s501 = server.company(COMPANY).find("schedule", "id", "501");
        // Schedule 501 gets a window from ten minutes ago to four hours ahead, so it brackets the
        // present whatever time the tests run.
        DateTimeFormatter ts = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        s501.put("start", LocalDateTime.now().minusMinutes(10).format(ts));
        s501.put("end", LocalDateTime.now().plusHours(4).format(ts));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        nd = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        home = nd.homeFragment;
        // The tests read jobs from the app's database, so the first sync has to finish before any
        // job is picked.
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The job picked on the home tab, its info sheet, "Details": the screen started for result 648. */
    private CustomerDetailsActivityTabView details(String job, String name) {
        // Calls jobSelected with the extras the picker would return, so the picker screen is not
        // needed here.
        home.jobSelected(new Intent().putExtra("job_number", job).putExtra("jobName", name));
        home.getView().findViewById(R.id.project_jobMoreInfo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.job_call_homescreen).performClick();
        return started();
    }

    private CustomerDetailsActivityTabView started() {
        ShadowActivity.IntentForResult started = shadowOf(nd).getNextStartedActivityForResult();
        // Request code 648 shows the next started-for-result entry is the details screen.
        assertEquals(648, started.requestCode);
        CustomerDetailsActivityTabView details = Robolectric.buildActivity(CustomerDetailsActivityTabView.class, started.intent).setup().get();
        // Empties the recorded started activities, so a later getNextStartedActivity returns only
        // what the details screen itself starts.
        shadowOf(app).clearNextStartedActivities();
        return details;
    }

    @Test
    public void theDetailsShowTheJobAndSelectItForHome() {
        CustomerDetailsActivityTabView details = details("200", "Warehouse");
        String text = AppHost.screenText(details.findViewById(R.id.customer_viewpager));
        // screenText ends each text view with a newline, so "Warehouse\n" needs a view whose text
        // ends with the name.
        assertTrue(text.contains("Warehouse\n") && text.contains("12 Dock Road") && text.contains("020 7946 0000"));

        details.findViewById(R.id.btn_select).performClick();
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals("200", result.getStringExtra("job_number"));
        // Home is switched to job 100 first, so seeing "Warehouse" afterwards proves the returned
        // result was applied.
        home.jobSelected(new Intent().putExtra("job_number", "100").putExtra("jobName", "Main Office"));
        // The intent names only the details class; Robolectric matches it to the one started for
        // result to recover request code 648.
        shadowOf(nd).receiveResult(new Intent(app, CustomerDetailsActivityTabView.class), Activity.RESULT_OK, result);
        assertTrue(AppHost.screenText(home.getView()).contains("Warehouse"));
    }

    @Test
    public void thePhoneIconCallsTheJobOnlyWithThePermission() {
        CustomerDetailsActivityTabView details = details("200", "Warehouse");
        details.findViewById(R.id.iv_phone).performClick();
        // Without CALL_PHONE the click starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel URI carries the number exactly as stored, spaces included.
        assertEquals("tel:020 7946 0000", call.getDataString());

        details = details("100", "Main Office");
        details.findViewById(R.id.iv_phone).performClick();
        // Job 100 keeps the data file's phone value, which the app refuses with a toast instead of
        // dialing.
        assertEquals(details.getString(R.string.phn_num_not_valid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aJobIsDeletedFromItsDetailsButNotTheOnePunchedIn() {
        // Punching in on job 100 makes it the present job, which the delete refuses.
        AppHost.punchIn(nd, "100");
        delete(details("100", "Main Office"));
        assertEquals(home.getString(R.string.cannot_delete_the_present_punched_in_job, "Customer:Job"),
                ShadowToast.getTextOfLatestToast());

        tap(R.id.btnSwitch);
        CustomerDetailsActivityTabView details = details("300", "Retail Park");
        delete(details);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_customer_alert_btnYes).performClick();
        // Confirming the dialog removes job 300 from the app's database.
        assertNull(SQLiteAdapter.getInstance(app).getJobDetails("300"));
        // The screen closes with RESULT_CANCELED, so no job is handed back as a pick.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
    }

    @Test
    public void aShiftsJobInfoOpensItsDetailsWhichRefuseSelectingWhilePunchedIn() {
        home.jobSelected(new Intent().putExtra("job_number", "200").putExtra("jobName", "Warehouse"));
        tap(R.id.btnSwitch);
        // The punch is done on a background task, so the test waits until the last stored event is
        // a log in.
        runUntil(() -> "LOG IN".equals(SQLiteAdapter.getInstance(app).getLastEvent().getPunched_status()), 10000);
        Navigation_drawer.viewPager.setCurrentItem(1);
        ListView shifts = null;
        for (Fragment f : nd.getSupportFragmentManager().getFragments()) {
            // The shift list lives in a MyShifts child of SchJobsFragment, found by scanning the
            // drawer's fragments and their children.
            for (Fragment c : f instanceof SchJobsFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                shifts = c instanceof MyShifts ? c.getView().findViewById(R.id.sch_rem_list) : shifts;
            }
        }
        // shiftSheet clicks the row showing "Main Office"; the sheet's job info button starts the
        // details screen for result, read by started().
        AppHost.shiftSheet(shifts, "Main Office").findViewById(R.id.jobinfo).performClick();
        CustomerDetailsActivityTabView details = started();
        assertTrue(AppHost.screenText(details.findViewById(R.id.customer_viewpager)).contains("Main Office"));
        details.findViewById(R.id.btn_select).performClick();
        // While punched in on job 200, selecting another job is refused with a toast and the
        // screen stays open.
        assertEquals(details.getString(R.string.already_punchedin), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
    }

    private void tap(int id) {
        // The clock moves two seconds before each tap, as AppHost does before its taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.getView().findViewById(id).performClick();
    }

    private void delete(Activity details) {
        ((Toolbar) details.findViewById(R.id.toolbartitle)).getMenu().performIdentifierAction(R.id.action_delete, 0);
    }

    @Test
    public void theMapMarksTheJobAndItsRadius() throws Exception {
        CustomerDetailsActivityTabView details = details("200", "Warehouse");
        // The map tab is the second fragment of the details screen.
        Fragment mapTab = details.getSupportFragmentManager().getFragments().get(1);
        assertTrue(mapTab instanceof JobDetailsMapview);
        SupportMapFragment mapFragment = (SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.map);
        // Play services answers getMapAsync on a device: the map it hands over is played here.
        CameraUpdateFactory.zza(play(ICameraUpdateFactoryDelegate.class));
        // GoogleMap is built straight on a recording delegate, so every call the app makes on it
        // lands in mapCalls.
        GoogleMap map = new GoogleMap(play(IGoogleMapDelegate.class));
        // Runs the callbacks the app queued with getMapAsync, so its onMapReady draws on the
        // recording map.
        for (OnMapReadyCallback callback : pendingMapCallbacks(mapFragment)) {
            callback.onMapReady(map);
        }

        // mapCalls keeps only the last first argument per method name, so each check assumes a
        // single call of that method.
        MarkerOptions marker = (MarkerOptions) mapCalls.get("addMarker");
        assertEquals(new LatLng(51.5155, -0.0922), marker.getPosition());
        assertEquals("Customer:Job " + details.getString(R.string.number) + " - 200", marker.getTitle());
        CircleOptions circle = (CircleOptions) mapCalls.get("addCircle");
        // Expects a 300 radius, centred on the marker's position.
        assertEquals(300, circle.getRadius(), 0.01);
        assertEquals(new LatLng(51.5155, -0.0922), circle.getCenter());
        assertEquals(Boolean.TRUE, mapCalls.get("setMyLocationEnabled"));
    }

    /** A stand-in for a Play services map interface: records each call's first argument. */
    private <T> T play(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (method.getDeclaringClass() == Object.class) {
                // Object methods get identity answers: equals is reference equality, hashCode the
                // identity hash, toString the interface name.
                return r == boolean.class ? proxy == args[0] : r == int.class ? System.identityHashCode(proxy) : type.getName();
            }
            // Calls without arguments are recorded with null.
            mapCalls.put(method.getName(), args == null ? null : args[0]);
            if (r.isInterface()) {
                // Methods returning an interface get another recording proxy, so chained calls on
                // returned delegates keep recording.
                return play(r);
            }
            // Primitive returns get their zero value read from a new one-element array, for
            // example false for boolean and 0 for int; void and object returns get null.
            return r.isPrimitive() && r != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(r, 1), 0) : null;
        }));
    }

    /** The callbacks SupportMapFragment keeps until Play services has created the map. */
    @SuppressWarnings("unchecked")
    private static List<OnMapReadyCallback> pendingMapCallbacks(SupportMapFragment fragment) throws Exception {
        // Takes the field whose type is a DeferredLifecycleHelper, then the first List field
        // declared on that field's type, read from the helper object.
        for (Field helper : SupportMapFragment.class.getDeclaredFields()) {
            if (DeferredLifecycleHelper.class.isAssignableFrom(helper.getType())) {
                helper.setAccessible(true);
                for (Field list : helper.getType().getDeclaredFields()) {
                    if (list.getType() == List.class) {
                        list.setAccessible(true);
                        return (List<OnMapReadyCallback>) list.get(helper.get(fragment));
                    }
                }
            }
        }
        // Reached when no such field pair exists on SupportMapFragment.
        throw new AssertionError("no pending map callbacks");
    }
}
