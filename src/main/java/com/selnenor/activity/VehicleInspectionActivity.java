/*
 * Full-screen camera screen that shows a CameraX preview under an overlay picked from the
 * "vehicle_view_item" extra, captures a photo and lets the user confirm or retake it. onCreate
 * sets up the views and EventBus, then startCamera binds the preview and capture use cases once
 * the camera provider is ready and attaches the capture and flash buttons to them. takePicture
 * writes a JPEG under the app files directory and, on success, passes the file to showInPreview.
 * Its dialog either finishes the activity and posts PassVehicleData with the position and file, or
 * closes for a retake. A failed capture rebinds the camera.
 */
package com.selnenor.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.event.PassVehicleData;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VehicleInspectionActivity extends AppCompatActivity {
    private Camera camera = null;
    private boolean previewing = false;
    private ImageCapture imageCapture;
    /**
     * Overlay index read from the launching intent, or -1 when the extra is absent; it is sent
     * back unchanged with the confirmed photo.
     */
    int pos;
    /**
     * Held in a field so onDestroy can dismiss a dialog that is still showing when the activity is
     * destroyed.
     */
    Dialog mDialog;
    PreviewView previewView;
    ImageView imageView;
    private ImageView btnCapture;
    private ImageView camFlash_btn = null;
    private long mcameraClickListner = 0;
    RelativeLayout relativeLayout;
    Context context;
    boolean camflash;
    /**
     * Lens used by startCamera; the same value is passed again when a failed capture restarts the
     * camera.
     */
    private int cameraFacing = CameraSelector.LENS_FACING_BACK;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Returns whichever CameraX ratio is closer to the long side divided by the short side, with
     * ties going to 4:3. For example, 1080x1920 gives 1.778, which is exactly 16:9, and 1200x1600
     * gives 1.333, which is 4:3. If both sizes are 0, as before layout, 0.0/0.0 is NaN, both
     * comparisons are false and 16:9 is returned.
     */
    private int aspectRatio(int width, int height) {
        double previewRatio = (double) Math.max(width, height) / Math.min(width, height);
        if (Math.abs(previewRatio - 4.0 / 3.0) <= Math.abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }
   /**
    * Toggles the torch on the bound camera and swaps the button icon to match; cameras without a
    * flash unit only get a short toast.
    */
   private void setFlashIcon(Camera camera)
    {
        if (camera.getCameraInfo().hasFlashUnit())
        {
           // A torch state of 0 is CameraX's TorchState.OFF, so this branch turns the torch on and
           // any other state turns it off.
           if(camera.getCameraInfo().getTorchState().getValue()==0)
           {
               camera.getCameraControl().enableTorch(true);
               camFlash_btn.setImageResource(R.drawable.cam_flashon);
           }
            else
           {
               camera.getCameraControl().enableTorch(false);
               camFlash_btn.setImageResource(R.drawable.camflashoff);
           }
        }
        else
        {
           // The toast is posted with runOnUiThread so it shows on the main thread even if this
           // method runs on another one.
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   Toast.makeText(VehicleInspectionActivity.this, "Flash is not available currently", Toast.LENGTH_SHORT).show();
               }
           });
        }
    }
    /**
     * Opens a full-screen dialog showing the saved photo, with a confirm button and a retake
     * button; nothing is shown if the file is missing.
     */
    private void showInPreview(final int pos, final File myImage){


        if (myImage.exists()) {
            mDialog = new Dialog(context, R.style.MyMaterialTheme_AppBarOverlay);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.setContentView(R.layout.camera_pics1);
            ImageView image_view = mDialog.findViewById(R.id.image_view);
            Log.e("morgan", " path--" + myImage);
            image_view.setImageURI(Uri.fromFile(myImage));


            // Confirm closes the dialog, finishes the activity and then publishes the photo. The
            // posting still runs after finish() because finish() only schedules the teardown.
            Button save_bitmap = mDialog.findViewById(R.id.bitmap_submit);
            save_bitmap.setText(getString(R.string.confirm));

            save_bitmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mDialog.cancel();
                    finish();


                    // This activity is still registered until onDestroy, so its own empty
                    // onEventMainThread also receives this event.
                    EventBus.getDefault().post(new PassVehicleData(pos, myImage));
                }
            });


            Button btn_cancels = mDialog.findViewById(R.id.btn_cancel);
            btn_cancels.setText(getString(R.string.recapture));


            btn_cancels.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-enables capture so the user can take another shot; the current camera
                    // binding stays in place.
                    btnCapture.setEnabled(true);


                    mDialog.dismiss();
                    mDialog.cancel();
                }
            });

            mDialog.show();

        }
    }
    /**
     * The window format, title and fullscreen flags are set before setContentView because window
     * features must be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        pos= getIntent().getIntExtra("vehicle_view_item",-1);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vehicle_inspection);

        imageView= findViewById(R.id.imageView1);
        camFlash_btn = findViewById(R.id.cam_flash);
        previewView = findViewById(R.id.surfaceView1);
        // Maps 0 to 4 onto front, back, right, left and dashboard overlays; any other value,
        // including the default -1, leaves the image view unchanged.
        if(pos== 3) {
            imageView.setImageResource(R.drawable.v_leftview);
        }else if(pos== 2) {
            imageView.setImageResource(R.drawable.v_rightview);
        } else if(pos== 4) {
            imageView.setImageResource(R.drawable.dash_overlay);
        }else if(pos== 1) {
            imageView.setImageResource(R.drawable.v_backview);
        } else if(pos== 0) {
            imageView.setImageResource(R.drawable.v_frontview);
        }



        // The isRegistered check keeps a second registration from happening.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            CommonMethod.printLog(this,"Vehcile Inspection Event bus registered");
        }
         // btnCapture must be assigned before startCamera, because the provider callback attaches
         // the capture listener to it.
         btnCapture = findViewById(R.id.button1);
       btnCapture.setEnabled(true);
        startCamera(cameraFacing);

    }

    @Override
    protected void onDestroy() {
        // Unregisters before tearing down, then dismisses any open preview dialog so its window
        // does not outlive the activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Receives PassVehicleData on the main thread while this activity is registered and does
     * nothing with it.
     */
    public void onEventMainThread(PassVehicleData data) {
    }
    /**
     * Requests the process camera provider and, once it is ready, binds a preview and a
     * low-latency capture use case for the given lens to this activity's lifecycle. It can be
     * called again to rebind.
     */
    public void startCamera(int cameraFacing) {


            // Measured now, before the async callback, so it uses the preview view's size at call
            // time.
            int aspectRatio = aspectRatio(previewView.getWidth(), previewView.getHeight());
            ListenableFuture<ProcessCameraProvider> listenableFuture = ProcessCameraProvider.getInstance(this);
            // The listener runs on the main executor, so binding and button setup happen on the UI
            // thread.
            listenableFuture.addListener(() -> {
                try {
                    ProcessCameraProvider cameraProvider = listenableFuture.get();
                    Preview preview = new Preview.Builder().setTargetAspectRatio(aspectRatio).build();
                    ImageCapture imageCapture1 = new  ImageCapture.Builder().
                            setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                            .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation()).build();

                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(cameraFacing)
                            .build();

                    // Clears earlier bindings so that a restart after a capture error replaces the
                    // use cases instead of adding to them.
                    cameraProvider.unbindAll();

                    Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture1);
                    // Each bind replaces the click listener, so the button always captures through
                    // the ImageCapture from the latest bind.
                    btnCapture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            takePicture(imageCapture1);
                        }
                    });
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                    // The flash button is tied to the Camera returned by this bind, not to the
                    // unused camera field.
                    camFlash_btn.setOnClickListener(v -> {
                        setFlashIcon(camera);
                    });


                } catch (ExecutionException | InterruptedException e) {
                    // A failed or interrupted provider future is rethrown unchecked on the main
                    // thread.
                    throw new RuntimeException(e);
                }
            }, ContextCompat.getMainExecutor(this));
        }

    /**
     * Saves one photo to files/Timesheets/ under a name such as 1700000000000_test_pic.jpg, built
     * from the current millisecond time. The save callbacks run on a worker thread and move their
     * work to the UI thread.
     */
    public void takePicture(ImageCapture imageCapture) {

        // mkdir creates only this last folder, which works because the app files directory already
        // exists.
        final File dir = new File(context.getFilesDir() + "/Timesheets/");

        if (!dir.exists())
            dir.mkdir();

        final File myImage = new File(dir,System.currentTimeMillis() + "_test_pic.jpg");
        // A new cached pool is created on every capture and runs the save callbacks.
        Executor executor = Executors.newCachedThreadPool();
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(myImage).build();
        imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback () {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {

                // The preview dialog touches views, so it is shown from the UI thread with the
                // activity's current pos.
                runOnUiThread(new Runnable() {
                    public void run() {
                        CommonMethod.printLog(context, "Image saved ******");
                        showInPreview(pos, myImage);
                    }
                });
            }
            @Override
            public void onError(@NonNull ImageCaptureException error) {
                // restart the camera so the user can try again
                runOnUiThread(new Runnable() {
                    public void run() {
                        CommonMethod.printLog(context, "Failed ********");
                        startCamera(cameraFacing);
                    }
                });
            }
        });
    }

}
