/*
 * Exercises the punch's attachment screen: camera photos are uploaded to the test server, and
 * gallery picks are kept locally when offline. Setup clears FileProvider's cached roots, turns off
 * schedule prevention and screening in the company settings, grants the camera permission and
 * punches in on job 100. The open helper taps the home tab's attachment button and picks a chooser
 * entry by its label, and add taps the grid's add cell. The test plays the camera or gallery
 * itself, writing JPEG files to the URIs involved and feeding results back with receiveResult.
 * Native graphics mode lets Bitmap.compress write real JPEG data.
 */
package com.selnenor.activity;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.model.LogData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubserver.StandInServer;
import stubserver.Store;

/** Photos and gallery images for the punch, from the home tab's attachment chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiAttachmentActivityTest {

    private StandInServer server;
    private Navigation_drawer home;
    /**
     * Shared by the helpers for strings, the files folder, the content resolver and permission
     * grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void punchIn() throws Exception {
        server = AppHost.start();
        // FileProvider keeps the files root of an earlier test's data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server.company(AppHost.COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(AppHost.COMPANY).settings.put("covid_screening_setting", "off");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        AppHost.punchIn(home, "100");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The attachment screen the chooser entry with this label opens. */
    private MultiAttachmentActivity open(int label) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(R.id.attachment).performClick();
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Every entry is compared with the label's text and a match is clicked; if none matches,
        // nothing is started and the activity below is built from a null intent.
        for (int i = 0; i < chooser.getListView().getCount(); i++) {
            if (chooser.getListView().getItemAtPosition(i).toString().equals(app.getString(label))) {
                shadowOf(chooser).clickOnItem(i);
            }
        }
        // The chosen entry makes home start the attachment screen, and its intent is replayed here
        // with a full lifecycle.
        return Robolectric.buildActivity(MultiAttachmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the grid's add cell; the camera or gallery intent it starts. */
    private static Intent add(MultiAttachmentActivity screen) {
        GridView grid = screen.findViewById(R.id.vehicle_grid_views);
        // The add cell is the adapter's last item; its view is built fresh rather than taken from
        // the grid on screen, and then its add_layout is clicked.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.add_layout).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private void writePhoto(Uri where) throws Exception {
        // try-with-resources closes the stream, so the file is complete before the screen reads
        // it.
        try (OutputStream out = app.getContentResolver().openOutputStream(where)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The gallery's part: two pictures picked, handed back as a ClipData. */
    private void pickTwo(MultiAttachmentActivity screen) throws Exception {
        Intent gallery = add(screen);
        ClipData picked = null;
        for (int i = 0; i < 2; i++) {
            File dir = new File(app.getFilesDir(), "Images");
            dir.mkdirs();
            // getUriForFile throws IllegalArgumentException if the provider with this authority
            // does not cover the file's folder.
            Uri uri = FileProvider.getUriForFile(app, "com.selnenor.provider", new File(dir, "picked" + i + ".jpg"));
            writePhoto(uri);
            if (picked == null) {
                // The first URI starts the ClipData with an empty label, and the second is added
                // as another item, giving two picks.
                picked = ClipData.newRawUri("", uri);
            } else {
                picked.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // RESULT_OK with a ClipData is how a multi-select gallery hands back its picks.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, result);
    }

    @Test
    public void photosReachTheStandInForThePunch() throws Exception {
        MultiAttachmentActivity screen = open(R.string.take_a_photo);
        screen.findViewById(R.id.uploadimage).performClick();
        // Uploading from an empty grid is refused with a toast.
        assertEquals(app.getString(R.string.please_take_atleast_one_photo), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            // The camera's part: the photo is saved where the app asked, and the capture reported done.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Intent camera = add(screen);
            writePhoto(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // A null data intent works for this camera result because the photo was already
            // written to the URI the app put in EXTRA_OUTPUT.
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        }
        screen.findViewById(R.id.uploadimage).performClick();
        // Polls for the success toast for up to 10 seconds while the upload runs.
        runUntil(() -> app.getString(R.string.images_uploaded_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Index 0 is the punch from setup; both photos are attached to it, and the second is
        // tagged as a camera image.
        Store.Log punch = server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(0);
        assertEquals(2, punch.files.size());
        assertEquals("camera", punch.files.get(1).imageType);
        assertTrue(AppHost.prefs().getBoolean("file_uploaded", false));
    }

    @Test
    public void galleryPicksMadeOfflineAreKeptWithThePunchsOfflineRow() throws Exception {
        MultiAttachmentActivity screen = open(R.string.choose_from_gallery);
        pickTwo(screen);
        // The network goes away after picking, so the upload takes the offline path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.uploadimage).performClick();
        runUntil(() -> app.getString(R.string.images_stored_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Nothing reached the server; the pictures are held on the punch's unsynced local row
        // instead.
        assertTrue(server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(0).files.isEmpty());
        LogData row = SQLiteAdapter.getInstance(app).getUnSyncLogData().get(0);
        assertEquals("gallery", row.imageType);
        // multiattachment holds the paths as a list's text, e.g. "[a, b]"; stripping the brackets
        // and splitting on ", " gives the two paths.
        String[] paths = row.multiattachment.replaceAll("[\\[\\]]", "").split(", ");
        assertEquals(2, paths.length);
        assertTrue(new File(paths[1]).exists());
    }
}
