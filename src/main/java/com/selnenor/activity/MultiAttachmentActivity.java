/*
 * Collects up to five images, either captured with the camera or picked from the gallery, shows
 * them in a grid and hands them to an upload task. onCreate reads the mode and the log details
 * from the intent extras and wires the buttons for that mode. Camera captures go into fileurilist
 * and gallery picks go into the shared static Constants.galleyimgUri. After each add or delete,
 * the matching updateUI method decodes every URI again into bitmapAryList and rebuilds the
 * adapter. Upload passes bitmapAryList to UploadMultipleAttachmentsAsync with this activity as its
 * listener, then finishes.
 */
package com.selnenor.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.selnenor.R;
import com.selnenor.adapter.MultiImagesAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.home.UploadMultipleAttachmentsAsync;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.sync.OfflineTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MultiAttachmentActivity extends AppCompatActivity implements MultiImagesAdapter.OnImageAddListener,LastLogCompleteListener {

    GridView recyclerView ;
    String isFrom = "";
    Context context;
    /**
     * Holds this activity, since it implements the adapter's add-image callback; the grid's add
     * and delete actions come back to onAddImageClick and onDeleteImage.
     */
    MultiImagesAdapter.OnImageAddListener onImageAddListener ;

    /**
     * Downsampled bitmaps rebuilt from whichever URI list is active; this list, not the URIs, is
     * what gets uploaded.
     */
    ArrayList<Bitmap> bitmapAryList = new ArrayList<>();

    Toolbar toolbar;
    TextView toolbar_title;
    Button cancel_btn;
    /**
     * URIs of photos saved by the camera flow, in capture order; it is capped at five by
     * onAddImageClick.
     */
    ArrayList<Uri> fileurilist =   new ArrayList<Uri>();

    /**
     * Set just before launching the camera, because a capture written to EXTRA_OUTPUT is read back
     * from this field in onActivityResult rather than from the result intent.
     */
    public Uri camerafileUri;
    Button upload_btn ;
    String logid="";
    String timestamp = "";
    /**
     * Flags read from the extras and passed unchanged to the upload task.
     */
    boolean isSwitch = false,isfrmCheckPoint = false;

  /**
   * Scratch list of the URIs from the latest multi-select, kept so they can be taken back out if
   * they push the total past five.
   */
  ArrayList<Uri> mArrayUri;
    String localAppsettings = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_attachment);
        recyclerView = findViewById(R.id.vehicle_grid_views);
        cancel_btn = findViewById(R.id.cancel_upload);
        upload_btn = findViewById(R.id.uploadimage);
        context = this;
        onImageAddListener = MultiAttachmentActivity.this;
        CommonMethod.printLog(this, "on create called");

        toolbar = findViewById(R.id.toolbartitle);
        toolbar_title = findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Both lists are emptied so selections left by an earlier instance, especially in the
        // static gallery list, do not show up here.
        fileurilist.clear();
        Constants.galleyimgUri.clear();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
           isFrom = bundle.getString("isFrom");
           logid = bundle.getString("logid");
           timestamp = bundle.getString("timestamp");
           isSwitch = bundle.getBoolean("isSwitch");
           isfrmCheckPoint = bundle.getBoolean("isfrmCheckPoint");
           localAppsettings = bundle.getString("localAppsettings");
            CommonMethod.printLog(context, " bundle isFrom " + isFrom + " logid " + logid + " timestamp " + timestamp +" isSwitch " + isSwitch + " isfrmCheckPoint " + isfrmCheckPoint);
            CommonMethod.printLog(context, " localAppsettings " + localAppsettings);


        }else{
            CommonMethod.printLog(context, " bundle is not ");
        }

          // Only the two isFrom values below wire the buttons; with no extras, isFrom stays empty
          // and neither upload nor cancel gets a listener.
          if(isFrom.equalsIgnoreCase("isfromTakeaPhoto")){
              toolbar_title.setText(R.string.take_a_photo);
              // Called with the list just cleared, so the grid starts empty with only its add
              // control.
              updateUIforTakeAPhoto();
              recyclerView.setClickable(false);
              upload_btn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      CommonMethod.printLog(context, " vehicleImagesPath bitmapAryList bitmapAryList " + bitmapAryList.size());
                      if (bitmapAryList != null && bitmapAryList.size() > 0) {
                          // The context is cast to LastLogCompleteListener, which this activity
                          // implements, so the task's callbacks such as onFailed land here.
                          new UploadMultipleAttachmentsAsync(context, bitmapAryList,"camera",(LastLogCompleteListener)context,logid,timestamp,isSwitch,isfrmCheckPoint,localAppsettings,true).execute();
                          // The activity finishes right after starting the task, then the lists
                          // are cleared.
                          finish();
                          fileurilist.clear();
                          bitmapAryList.clear();
                      } else {
                          Toast.makeText(context, getString(R.string.please_take_atleast_one_photo), Toast.LENGTH_SHORT).show();
                      }
                  }
              });
              cancel_btn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      onCancelUploading();
                  }
              });
          }else if(isFrom.equalsIgnoreCase("isfromGallery")){
              toolbar_title.setText(R.string.choose_from_gallery);
              updateUIforGallery();
              recyclerView.setClickable(false);
              upload_btn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (bitmapAryList != null && bitmapAryList.size() > 0) {
                          CommonMethod.printLog(context, " vehicleImagesPath bitmapAryList sizee " + bitmapAryList.size());
                          new UploadMultipleAttachmentsAsync(context, bitmapAryList,"gallery",(LastLogCompleteListener)context,logid,timestamp,isSwitch,isfrmCheckPoint,localAppsettings,true).execute();
                          finish();
                          Constants.galleyimgUri.clear();
                          bitmapAryList.clear();
                      } else {
                          Toast.makeText(context, getString(R.string.please_take_atleast_one_photo), Toast.LENGTH_SHORT).show();
                      }
                  }
              });
              cancel_btn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      onCancelUploading();
                  }
              });
          }

    }

    /**
     * Decodes in two passes. The first reads only the dimensions, and the second decodes with a
     * power-of-two inSampleSize, so the result is no smaller than requiredSize on either side. For
     * 4000x3000 with 500, the loop halves to 2000x1500 and 1000x750, then stops because 375 is
     * below 500, so scale is 4.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        BitmapFactory.Options o2 = new BitmapFactory.Options();

        // If the bounds pass fails, the error is only logged and o2 keeps its default sample size,
        // so the second pass decodes at full size.
        try {
            try (InputStream boundsStream = c.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, o);
            }

            // The new size we want to scale to
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < requiredSize
                        || height_tmp / 2 < requiredSize) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            o2.inSampleSize = scale;


        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(c, "Exception " + e.getMessage());
        }
        // This open is outside the try, so a FileNotFoundException here reaches the caller, which
        // skips that image.
        InputStream imageStream = c.getContentResolver().openInputStream(uri);
        try {
            // BitmapFactory returns null for data it cannot decode, so the method can return null.
            bitmap =  BitmapFactory.decodeStream(imageStream, null, o2);
        } finally {
            try {
                if (imageStream != null) {
                    imageStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return  bitmap;
    }

    private void intentToGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Constants.IMG_RESULT is the request code that onActivityResult uses to pick the gallery
        // branch.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.IMG_RESULT);

        CommonMethod.setScreenTrack("Gallery Event",this);
    }

    private void requestcameraPermission() {

        // Only the request is made here; this class does not retry the launch, so the user has to
        // tap add again once permission is granted.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},1);
    }

    /**
     * Builds a file under the app's private files dir named from the current time to the second,
     * so two calls within one second get the same file. It creates the file and appends one line
     * of text holding the timestamp twice. It returns null on any exception, and type is not read.
     */
    public static File getOutputMediaFile(int type,Context context) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        Date date = new Date();
        String date1 = dateFormat.format(date);
        String filename = "IMG_"+date1+".jpg";
        try {
            File filedirct = new File(context.getFilesDir()+"/Images");
            filedirct.mkdirs();
            File myfile = new File(filedirct,filename);
            if(!myfile.exists()){
                myfile.createNewFile();
            }
            FileWriter fileWriter =  new FileWriter(myfile,true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.append(date1 + "   " + date1);
            bufferedWriter.newLine();
            bufferedWriter.close();
            return myfile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The authority is the package name plus ".provider", and it must match a FileProvider
     * declared in the manifest, or getUriForFile throws.
     */
    public Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", getOutputMediaFile(type,context));
    }

    /**
     * Called from onAddImageClick only while fewer than five photos exist.
     */
    public void intentToCamera() {
        boolean hasCameraPermission = CommonMethod.checkCameraPermission(context);
        if(hasCameraPermission){
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camerafileUri = getOutputMediaFileUri(1);

            CommonMethod.printLog(context, "  intentToCamera " + fileurilist);

            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, camerafileUri);
            // Grants the camera app write access to the content URI so it can store the full-size
            // photo there.
            cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraintent, Constants.REQUEST_IMAGE_CAPTURE);

            CommonMethod.setScreenTrack("Camera Event",this);
        }else {
            requestcameraPermission();
        }
    }


    @Override
    public void onBackPressed() {
        onCancelUploading();
    }
    /**
     * Asks for confirmation only when either list holds images. The dialog cannot be dismissed by
     * tapping outside, and Yes finishes and clears all three lists. With nothing selected, it
     * clears and finishes at once.
     */
    public void onCancelUploading(){
        CommonMethod.printLog(context," onCancelUploading " + fileurilist.size() + " " +Constants.galleyimgUri.size());
        if(fileurilist.size() >0 || Constants.galleyimgUri.size() > 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.images_are_not_uploaded)).setCancelable(false)
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            fileurilist.clear();
                            bitmapAryList.clear();
                            Constants.galleyimgUri.clear();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }else{
            fileurilist.clear();
            bitmapAryList.clear();
            Constants.galleyimgUri.clear();
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through back handling, so unsent images still trigger the
        // confirmation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonMethod.printLog(context, " onActivityResult " + requestCode + " intent " + data);
        if(data != null) {
            CommonMethod.printLog(context, " onActivityResult " + data.getData());
        }
        switch (requestCode) {
            case Constants.REQUEST_IMAGE_CAPTURE:
                // A cancelled capture adds nothing, so the file created for it is not shown.
                if (resultCode == RESULT_OK) {
                    try {
                        fileurilist.add(camerafileUri);
                        updateUIforTakeAPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break ;
            case Constants.IMG_RESULT:
                if (resultCode == RESULT_OK) {
                    // A null result returns before the grid is refreshed.
                    if(data == null){
                        return;
                    }
                    try {
                        // A single pick arrives in getData, and this path has no limit check.
                        // onAddImageClick only opens the gallery while fewer than five are held,
                        // so one more keeps the total at five or below.
                        if (data.getData() != null) {
                            CommonMethod.printLog(context, " intent.getData() " + data.getData());
                            Constants.galleyimgUri.add(data.getData());
                        } else {
                            if (data.getClipData() == null) {
                                return;
                            }
                            ClipData mClipData = data.getClipData();
                            int count = mClipData.getItemCount();
                            // A multi-select of more than five is rejected as a whole, and nothing
                            // is added.
                            if (count > 5) {
                                Toast.makeText(context, getString(R.string.you_can_select_only_5_images), Toast.LENGTH_SHORT).show();
                            } else {
                                mArrayUri = new ArrayList<>();
                                for (int i = 0; i < mClipData.getItemCount(); i++) {
                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    mArrayUri.add(uri);
                                }
                                for (int i = 0; i < mArrayUri.size(); i++) {
                                    Constants.galleyimgUri.add(mArrayUri.get(i));
                                }
                                // Adds the batch first, then removes it again if the total passes
                                // five. With three held and three picked, the total is six, so
                                // those three are removed and three remain. remove(Object) drops
                                // the first equal entry, so a repeated URI removes the earlier
                                // copy instead.
                                if (Constants.galleyimgUri.size() > 5) {
                                    Toast.makeText(context, getString(R.string.you_can_select_only_5_images), Toast.LENGTH_SHORT).show();
                                    for (int i = 0; i < mArrayUri.size(); i++) {
                                        Constants.galleyimgUri.remove(mArrayUri.get(i));
                                    }
                                }
                            }
                        }
                        // Reached for both single and multi picks, including a rejected batch, so
                        // the grid always reflects the list.
                        updateUIforGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonMethod.printLog(context, "execption " + e.getMessage());
                    }
                }

                break ;
        }
    }
    /**
     * Decodes every captured URI at a target of 500. A URI that throws is skipped, so
     * bitmapAryList can end up shorter than fileurilist.
     */
    public void updateUIforTakeAPhoto(){
        bitmapAryList.clear();
        for(int i = 0;i< fileurilist.size();i++){
            try {
                Log.d("aaa", "updateUIforTakeAPhoto:1 ");
                Bitmap bitmap = decodeUri(context, fileurilist.get(i),500);
                bitmapAryList.add(bitmap);
                CommonMethod.printLog(context, " updateUIinvehicleInspection " + bitmapAryList);
            } catch (Exception e) {
                Log.d("aaa", "updateUIforTakeAPhoto:2 ");
                e.printStackTrace();
            }
        }

        try {
            // The adapter is built from the URI list, not the bitmaps; its two flags differ from
            // the gallery call.
            MultiImagesAdapter multiImagesAdapter = new MultiImagesAdapter(context, onImageAddListener, fileurilist, true,false);
            recyclerView.setAdapter(multiImagesAdapter);

        } catch (Exception e) {
            // If building the adapter throws, a failure dialog is shown and the grid keeps its
            // previous adapter.
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
            alertbox.setMessage(getString(R.string.image_upload_failed));
            alertbox.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    });
            alertbox.create().show();
            CommonMethod.printLog(context, "updateUITakeAPhoto exception" + e.getMessage());
        }

    }
    /**
     * Same rebuild as the camera flow, but it reads the shared static gallery list, so anything
     * else that changes that list changes what is shown and uploaded.
     */
    public void updateUIforGallery(){
        bitmapAryList.clear();
        CommonMethod.printLog(context, " updateUIforGallery method galleyimgUri  " + CommonMethod.isAppOnForeground(context));
        for (int i = 0; i < Constants.galleyimgUri.size(); i++) {
            try {
                Bitmap bitmap = decodeUri(context, Constants.galleyimgUri.get(i), 500);
                bitmapAryList.add(bitmap);
                CommonMethod.printLog(context,"isfromGallery bitmapAryList  size "+bitmapAryList.size()+" ");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            MultiImagesAdapter multiImagesAdapter = new MultiImagesAdapter(context, onImageAddListener, Constants.galleyimgUri, false,true);
            recyclerView.setAdapter(multiImagesAdapter);

        } catch (Exception e) {
            CommonMethod.printLog(context, "updateUIForGallery exception" + e.getMessage());
        }
    }

    @Override
    public void onAddImageClick(boolean isFromGallery) {
        CommonMethod.printLog(context," fromGallery "+isFromGallery);
        if(isFromGallery){
            if(Constants.galleyimgUri.size()<5) {
                intentToGallery();
            }else{
                Toast.makeText(context, getString(R.string.you_can_select_only_5_images), Toast.LENGTH_SHORT).show();
            }
        }else{
            if(fileurilist.size()<5) {
                intentToCamera();
            }else{
                Toast.makeText(context, getString(R.string.you_can_capture_only_5_images), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onDeleteImage(int type, int position) {
        // The type argument is not read. Each list is checked, and position is removed from any
        // that is non-empty. Only one list is filled in a given mode, since onCreate clears both.
        if(fileurilist!=null && fileurilist.size()>0){
            fileurilist.remove(position);
            updateUIforTakeAPhoto();
        }
        if(Constants.galleyimgUri!=null && Constants.galleyimgUri.size()>0){
            Constants.galleyimgUri.remove(position);
            updateUIforGallery();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        CommonMethod.printLog(context, "on onResume called");
    }
    @Override
    protected void onPause() {
        super.onPause();
        CommonMethod.printLog(context, "on onPause called");
    }

    @Override
    public void onFailed(LogData logdata) {
        if (logdata != null) {
            new OfflineTask(MultiAttachmentActivity.this, logdata, null, this, null);
        }
    }

    @Override
    public void onLogStatusRequest(LogEventData logEventData) {

    }

    @Override
    public void onWebServiceComplete(Object result, int requestCode) {

    }

    @Override
    public void onSwitchTaskComplete(LogEventData logdata) {

    }

    @Override
    public void onSettingsUpdates() {

    }

    @Override
    public void onPunchOutStatus(int status,boolean haveOfflineActions) {

    }
}
