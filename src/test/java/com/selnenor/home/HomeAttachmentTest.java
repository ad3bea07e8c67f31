/*
 * Tests the three attachments a punch can carry from the home tab's attachment button: a drawn
 * signature, an audio recording and a five-view vehicle inspection. Setup switches off the
 * schedule and COVID gates, switches on vehicle inspection, grants camera and microphone, and
 * punches in at job 100. Every upload should therefore land on the first log the StandInServer
 * holds for the employee. Each test plays the user's part in the dialog that the chooser opens,
 * waits for the success toast, and checks the imageType of the uploaded files. The class runs in
 * Robolectric's native graphics mode, so the signature strokes and the JPEG photos use real bitmap
 * drawing.
 */
package com.selnenor.home;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.activity.VehicleInspectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StandInServer;
import stubserver.Store;

/** Signature, audio and vehicle inspection attached to the punch from the home tab's attachment button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAttachmentTest {

    private StandInServer server;
    private Navigation_drawer home;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void punchIn() throws Exception {
        server = AppHost.start();
        server.company(AppHost.COMPANY).settings.put("schedule_prevent", "OFF");
        server.company(AppHost.COMPANY).settings.put("covid_screening_setting", "off");
        server.company(AppHost.COMPANY).settings.put("vehicle_inspection", "ON");
        // The permissions are granted before home is built, so the recorder and camera steps are
        // not met by permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        // The attachment button works on the current punch, so setup punches in before any test
        // taps it.
        AppHost.punchIn(home, "100");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the attachment button and picks the entry with this label. */
    static void choose(Navigation_drawer home, int label) {
        // The clock moves 2 s ahead so the tap clears the home screen's double-tap guards (up to
        // 1.5 s) after any earlier tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(R.id.attachment).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = chooser.getListView();
        // The row is matched by its localized label, not by position; if no row carries the label,
        // the test fails with that label in the message.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(home.getString(label))) {
                shadowOf(chooser).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + home.getString(label));
    }

    private List<Store.Upload> punchFiles() {
        // The files come from the employee's first log, the punch-in made in setup.
        return server.logs(AppHost.COMPANY, AppHost.EMPLOYEE).get(0).files;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both taken from the current uptime, and the meta state is
        // 0.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void aSignatureReachesTheStandInForThePunch() {
        choose(home, R.string.capture_signature);
        Dialog pad = ShadowDialog.getLatestDialog();
        // The pad gets 100 ms before its canvas is touched.
        AppHost.settle(100);
        View canvas = pad.findViewById(R.id.signature_canvas);
        // Down, move and up form one stroke from (20,20) through (80,60) to (120,40), so the pad
        // has a drawing to send.
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 20);
        touch(canvas, MotionEvent.ACTION_MOVE, 80, 60);
        touch(canvas, MotionEvent.ACTION_UP, 120, 40);
        pad.findViewById(R.id.signature_send).performClick();
        runUntil(() -> app.getString(R.string.signature_uploaded_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("signature", punchFiles().get(0).imageType);
        // Once attached, the button only says so.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.homeFragment.getView().findViewById(R.id.attachment).performClick();
        assertEquals(app.getString(R.string.attachment_is_uploaded), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void anAudioRecordingReachesTheStandIn() throws Exception {
        choose(home, R.string.record_audio);
        Dialog recorder = ShadowDialog.getLatestDialog();
        // Sending before anything is recorded is refused with an alert, and nothing is uploaded.
        recorder.findViewById(R.id.send_audio).performClick();
        assertEquals(app.getString(R.string.no_audio_to_upload), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        recorder.findViewById(R.id.record).performClick();
        // The microphone's part: the recording lands where the app told the recorder to write it.
        Files.write(new File(home.homeFragment.AudioSavePathInDevice).toPath(), new byte[2048]);
        recorder.findViewById(R.id.stop_recording).performClick();
        recorder.findViewById(R.id.send_audio).performClick();
        runUntil(() -> app.getString(R.string.audio_uploaded_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("audio", punchFiles().get(0).imageType);
        // The 2048 zero bytes written above arrive unchanged, which shows that the uploaded file
        // is the one at AudioSavePathInDevice.
        assertEquals(2048, punchFiles().get(0).data.length);
    }

    /** Taps a cell of the vehicle grid and plays the camera for that view: a photo saved, then confirmed. */
    private void photograph(int cell) throws Exception {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.vehicle_grid_views);
        // performItemClick needs the cell's view, so the test builds it from the grid's adapter
        // and passes the cell as both position and id.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        // The tap starts VehicleInspectionActivity from home, and the test builds and sets up that
        // activity from the recorded intent.
        VehicleInspectionActivity camera = Robolectric.buildActivity(VehicleInspectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        File photo = new File(app.getFilesDir(), "view" + cell + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64x48 bitmap compressed to JPEG at quality 90 serves as the captured photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric's camera cannot start CameraX: the test takes the capture callback's part.
        Method saved = VehicleInspectionActivity.class.getDeclaredMethod("showInPreview", int.class, File.class);
        saved.setAccessible(true);
        // The view index is read from the intent's vehicle_view_item extra (-1 if it is absent),
        // so the photo is filed under the cell that was tapped.
        saved.invoke(camera, camera.getIntent().getIntExtra("vehicle_view_item", -1), photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.bitmap_submit).performClick();
        // Confirming the preview must finish the camera screen, which returns the test to the grid
        // dialog for the next cell.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theVehicleSetUploadsOnlyWhenAllFiveViewsExist() throws Exception {
        // A back-facing camera with id "0" is registered with CameraManager before the inspection
        // starts.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(back)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        choose(home, R.string.vehicle_inspection);
        // Only cells 0 to 3 are photographed first, so the upload below must be refused with the
        // please_upload_all_images toast.
        for (int cell = 0; cell < 4; cell++) {
            photograph(cell);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadimage).performClick();
        assertEquals(app.getString(R.string.please_upload_all_images), ShadowToast.getTextOfLatestToast());
        photograph(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadimage).performClick();
        runUntil(() -> app.getString(R.string.images_uploaded_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Once the fifth view exists the upload goes through, with exactly five files, each of
        // type vehicle_inspection.
        assertEquals(5, punchFiles().size());
        for (Store.Upload file : punchFiles()) {
            assertEquals("vehicle_inspection", file.imageType);
        }
    }
}
