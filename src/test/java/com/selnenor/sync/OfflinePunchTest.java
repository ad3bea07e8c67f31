/*
 * Robolectric tests of the offline punch queue: the setup registers and syncs, stops the server,
 * then punches in, and checks that exactly one record waits unsynced while the screen already
 * shows the punch. Each test then brings up a new server that knows this device through serverBack
 * and triggers one upload path: WorkManager once an unmetered network appears, the connectivity
 * broadcast, or the declared job service. Success is the queue emptied and the server holding one
 * LOG IN log with source offline. The server field, the database singleton and ServiceCall's
 * static base URLs are the state the tests share.
 */
package com.selnenor.sync;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.service.ServiceCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StandInServer;
import stubserver.Store;

/**
 * A punch made while the company server cannot be reached: OfflineTask queues it in SQLiteAdapter
 * and UploadFilerInOffline sends it through offline_log_pic.php once the server answers again,
 * started by WorkManager (SyncJobOfflineWork), NetworkChangeReceiver or SyncJobService.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePunchTest {

    private StandInServer server;
    private Navigation_drawer home;
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteAdapter db;

    @Before
    public void punchWhileTheServerIsDown() throws Exception {
        server = AppHost.start();
        // A company that punches without job or task, and without schedule or COVID checks.
        for (String setting : new String[]{"customer:job", "task", "schedule_prevent", "covid_screening_setting"}) {
            server.company(AppHost.COMPANY).settings.put(setting, "OFF");
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> !((SelneNorData) app).isSyncing(), 15000);

        // With the server down the punch request fails, so the punch has to be queued locally.
        server.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(R.id.btnSwitch).performClick();
        db = SQLiteAdapter.getInstance(app);
        // One unsynced row in the shared database is the queued punch.
        runUntil(() -> db.getUnSyncRecord() == 1, 10000);
        assertEquals(app.getString(R.string.data_is_stored_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screenText(home.homeFragment.getView()).startsWith("Punched in"));
    }

    @After
    public void stopServer() throws Exception {
        // The server stopped here is the original one unless the test called serverBack.
        server.stop();
        // Clears the work the punch enqueued so it cannot run in the next test.
        AppHost.resetWorkManager();
    }

    /** The company server answers again (a new instance, with this device's registration). */
    private void serverBack() throws Exception {
        // A new instance loaded from the same company data, standing for the server coming back.
        StandInServer back = StandInServer.start(0, Paths.get("stubs/server/company-data.txt"));
        Store.Emp was = server.employee(AppHost.COMPANY, AppHost.EMPLOYEE);
        Store.Emp is = back.employee(AppHost.COMPANY, AppHost.EMPLOYEE);
        // Copies the registration fields from the stopped instance's store, so the new one accepts
        // this device as the old one did.
        is.regPin = was.regPin;
        is.mdId = was.mdId;
        is.nkey = was.nkey;
        // Both base URLs point at the new server, whichever one the app picks for its country.
        ServiceCall.US_BASE_URL = back.baseUrl();
        ServiceCall.UK_BASE_URL = back.baseUrl();
        // From here logs() and stopServer act on the new server.
        server = back;
    }

    private List<Store.Log> logs() {
        return server.logs(AppHost.COMPANY, AppHost.EMPLOYEE);
    }

    /** The connectivity broadcast the system sends; NetworkChangeReceiver checks 5 s later and uploads. */
    private void connectivityChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Moves past the 5 s delay, then runs the looper once so the delayed check and its upload
        // start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        runUntil(() -> true, 0);
        AtomicBoolean done = new AtomicBoolean(); // the upload task ahead of it on the serial executor has ended
        // The marker runs only after the tasks queued before it on the serial executor have ended,
        // so the upload has finished when done is set.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        runUntil(done::get, 10000);
        // One more looper pass delivers the upload task's result on the main thread.
        runUntil(() -> true, 0);
    }

    private List<WorkInfo> uploadWork() throws Exception {
        // The tag the app enqueues its offline upload work under, spelled as the app spells it.
        return WorkManager.getInstance(app).getWorkInfosByTag("SyncJobOffilineWork").get();
    }

    @Test
    public void theQueuedPunchIsUploadedOnceByWorkManagerOnAnUnmeteredNetwork() throws Exception {
        // Right after the punch the work waits, its network condition not yet met.
        assertEquals(WorkInfo.State.ENQUEUED, uploadWork().get(0).getState());
        serverBack();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi, not metered, meets an unmetered-network condition.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each callback registered with ConnectivityManager, WorkManager's included, is told of
        // the new network by hand.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), cm.getNetworkCapabilities(cm.getActiveNetwork()));
        }
        // Both the empty queue and the cleared sync flag are needed before the work state is read.
        runUntil(() -> db.getUnSyncRecord() == 0 && !((SelneNorData) app).isSyncing(), 10000);
        assertEquals(WorkInfo.State.SUCCEEDED, uploadWork().get(0).getState());
        // Exactly one log: the punch was uploaded once.
        assertEquals(1, logs().size());
        Store.Log in = logs().get(0);
        assertEquals("LOG IN offline", in.type + " " + in.source);
        // The server keeps the time stored with the punch, not the time of the upload.
        assertEquals(db.getLastEvent().getDate_time(), in.dateTime());
    }

    @Test
    public void aConnectivityChangeKeepsThePunchQueuedUntilTheServerAnswers() throws Exception {
        // The server field still holds the stopped instance, so this upload attempt cannot
        // succeed.
        connectivityChanged(); // the upload fails
        assertEquals(1, db.getUnSyncRecord());

        serverBack();
        connectivityChanged();
        assertEquals(0, db.getUnSyncRecord());
        assertEquals("LOG IN offline", logs().get(0).type + " " + logs().get(0).source);
    }

    @Test
    public void theDeclaredJobServiceUploadsTheQueueToo() throws Exception {
        // The manifest must protect the service with BIND_JOB_SERVICE for JobScheduler to bind it.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE,
                app.getPackageManager().getServiceInfo(new ComponentName(app, SyncJobService.class), 0).permission);
        serverBack();
        // A true return from onStartJob tells JobScheduler the work goes on after the call
        // returns.
        assertTrue(Robolectric.setupService(SyncJobService.class).onStartJob(null));
        runUntil(() -> db.getUnSyncRecord() == 0 && logs().size() == 1, 10000);
        assertEquals("LOG IN offline", logs().get(0).type + " " + logs().get(0).source);
    }
}
