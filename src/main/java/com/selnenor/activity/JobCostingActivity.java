/*
 * Hosts a WebView that loads a server-side expenses page for the stored employee and returns
 * camera photos, gallery images or PDFs to that page's file inputs. onCreate reads the job-title
 * setting and the stored user record, then webView() configures the WebView, builds the page URL
 * from those identity fields and loads it, or a bundled offline page when there is no connection.
 * When the page asks for a file, MyWebChromeClient keeps the page's callback in mUploadMessage and
 * shows a chooser dialog. The launched activity reports back through onActivityResult, which sends
 * request code 10001 to pdfFileSelected and 101 to imageSelected. imageSelected may rewrite a
 * captured photo upright before answering the callback, and AppWebViewClient drives the progress
 * bar and swaps in the offline page when the main page fails.
 */
package com.selnenor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JobCostingActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    public WebView mywebView;

    /**
     * Camera target file, created in the app's files directory on API 23 and below and set to null
     * on later versions, where a MediaStore URI is used instead; imageSelected picks its branch
     * from whether this is null, and rotateImage overwrites this same file.
     */
    File photoFile = null;
    Context context;
    Toolbar toolbar;
    private String language;
    private SQLiteAdapter mySQLiteAdapter;
    private SelneNorData selneNorData;
    private String regPin, employeeNumber, mdId, phoneNumber;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; once that method returns true, WebView expects
     * exactly one onReceiveValue call, and the field is nulled after answering so a later dialog
     * event or result cannot answer it twice.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    private View view;
    private WebChromeClient.FileChooserParams fileChooserParams1;
    private SharedPreferences.Editor editor;
    private SharedPreferences appPreferences;
    /**
     * Matches case 1 in onRequestPermissionsResult, which is also the code used by the chooser's
     * requestPermissions calls.
     */
    private int RequestPermissionCode = 1;
    /**
     * Where the camera writes its picture: a file URI to photoFile on API 23 and below, or a newly
     * inserted MediaStore row above that.
     */
    Uri photoURI;
    String jobTitle;
    private String companyServerName;
    String nkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobcosting_webview);
        context = this;
        appPreferences = this.getSharedPreferences("appPreference",
                MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // Defaults to "Site" when the setting is absent; the first letter is then upper-cased, so
        // "site" becomes "Site".
        jobTitle = appPreferences.getString("key_setting_job_title", "Site");
        // Both checks guard substring(0, 1), which would throw on an empty string.
        if (jobTitle != null && !jobTitle.isEmpty()) {
            jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
        }
        language = Locale.getDefault().getLanguage();
        toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        // The job title fills the format argument of the job_expenses string; the same title goes
        // to the action bar below.
        toolbar.setTitle(getString(R.string.job_expenses,jobTitle));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.job_expenses,jobTitle));
        }

        mywebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // This cast requires the application class to be SelneNorData.
        selneNorData = (SelneNorData) getApplicationContext();
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        // The identity fields read here become the page's query parameters, so webView() must run
        // after them, as it does at the end of onCreate.
        UserInfoData runInfoData = mySQLiteAdapter.getuserInfodata();
        employeeNumber = runInfoData.getEmployeeNo();
        companyServerName = runInfoData.getServerName();
        mdId = runInfoData.getMdId();
        regPin = runInfoData.getRegPin();
        phoneNumber = runInfoData.getMobilenumber();
        webView();
    }

    /**
     * Shows a toast when the platform says a rationale is due; otherwise it requests CAMERA with
     * code 1, whose answer arrives in onRequestPermissionsResult.
     */
    private void readpermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getParent(),
                Manifest.permission.CAMERA)) {
            Toast.makeText(getApplicationContext(),
                    "CAMERA permission allows us to Access CAMERA app",
                    Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getParent(),
                    new String[]{Manifest.permission.CAMERA}, RequestPermissionCode);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        // Code 1 is shared by every permission request in this activity, so a denial from the
        // chooser's storage requests also reaches the dialog below.
        switch (requestCode) {

            case 1:
                CommonMethod.printLog(context, "Grant permissions length is " + grantResults.length);
                // Only the first result is inspected, i.e. the first permission in the requested
                // array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {

                    // On API 33 and above a denial gets no dialog; below it, the user is offered
                    // the system settings page for this app.
                    if (Build.VERSION.SDK_INT < 33) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(context.getString(R.string.please_allow_external_storage_permission))
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.please_allow_external_storage_permission),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                                // Opens this package's details screen in system
                                                // settings, where permissions can be granted by
                                                // hand.
                                                Intent mIntent = new Intent();
                                                mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                mIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                                context.startActivity(mIntent);

                                            }
                                        }
                                )
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;
        }
    }

    /**
     * Makes the toolbar's up arrow behave like the back button; returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void webView() {
        // The client's constructor shows the progress bar at once, so it is visible before the
        // first load starts.
        mywebView.setWebViewClient(new AppWebViewClient(progressBar));
        mywebView.onWindowFocusChanged(true);
        mywebView.setSaveEnabled(true);
        mywebView.setSaveFromParentEnabled(true);
        // JavaScript and DOM storage are enabled for the page, while file URLs are barred from
        // reading other files or other origins.
        mywebView.getSettings().setAllowContentAccess(true);
        mywebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mywebView.getSettings().setDomStorageEnabled(true);
        mywebView.getSettings().setSaveFormData(true);
        mywebView.getSettings().setDatabaseEnabled(true);
        mywebView.getSettings().setAllowFileAccess(true);
        mywebView.getSettings().setJavaScriptEnabled(true);
        mywebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebView.setWebContentsDebuggingEnabled(false);
        language = Locale.getDefault().getLanguage();
        // Exposes WebViewJavaScriptInterface to page scripts under the name "app"; it is added
        // before loadUrl, so the first page already sees it.
        mywebView.addJavascriptInterface(new WebViewJavaScriptInterface(getApplicationContext()), "app");
        mywebView.getSettings().setJavaScriptEnabled(true);
        // History, form data and the cache, including disk files, are cleared before the first
        // load, so each opening of this screen starts fresh.
        mywebView.clearHistory();
        mywebView.clearFormData();
        mywebView.clearCache(true);
        mywebView.getSettings().setDatabaseEnabled(true);

        // This client receives the page's file input requests and opens the chooser dialog.
        mywebView.setWebChromeClient(new MyWebChromeClient(mywebView));

        String adminUrl;
        // The "IS_UK_SERVER" preference, default false, picks which of two base hosts is used.
        boolean isServerChanged = context.getSharedPreferences("appPreference", MODE_PRIVATE).getBoolean("IS_UK_SERVER", false);
        if (isServerChanged) {
            adminUrl = "https://eu.worktime.example/";
        } else {
            adminUrl = "https://admin.worktime.example/";
        }
        // The URL is the base host, then the company server name as a path segment, then the
        // expenses page.
        String url = adminUrl + companyServerName + "/microsite_v2/expenses.php?";
        // Each value goes through Uri.encode so spaces or '&' cannot break the query; for example
        // an employee number "A 1" is sent as "A%201".
        String param = "employee_number=" + Uri.encode(employeeNumber) +
                "&md_id=" + Uri.encode(mdId) +
                "&reg_pin=" + Uri.encode(regPin) +
                "&nkey=" + Uri.encode(CommonMethod.getnKey(getApplicationContext())) +
                "&phone_number=" + Uri.encode(phoneNumber) +
                "&device_language=" + Uri.encode(language);

        // Although named postData, this is a GET URL with the query appended, loaded through
        // loadUrl.
        String postData = url + param;

        // Only the base URL is logged; the query carries the PIN and key
        CommonMethod.printLog(context, " url postData " + url);

        if (CommonMethod.isOnline(context)) {
            mywebView.loadUrl(postData);
        } else {
            // Offline, the bundled connect.html asset is shown instead of the server page.
            mywebView.loadUrl("file:///android_asset/connect.html");
        }
        // The first load above used LOAD_DEFAULT. Later navigations also use LOAD_DEFAULT, so
        // cached content is only used while it is still valid.
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    /**
     * Handles file input requests from the page by storing the page's callback in the activity and
     * showing a chooser dialog.
     */
    private class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient(WebView mFirstWebView) {

            // Reassigns the outer mywebView field with the view passed in, which webView() passes
            // as that same field.
            mywebView = mFirstWebView;
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Params and callback are kept in activity fields because the answer comes later,
            // through onActivityResult or the dialog's cancel handlers.
            fileChooserParams1 = fileChooserParams;
            mUploadMessage = filePathCallback;
            openFileChooserActivity();
            // Returning true tells WebView this code owns the callback and will answer it.
            return true;
        }

        /**
         * Older single-Uri form of the chooser hook; it stores its callback in uploadMessage and
         * shows the same dialog.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            uploadMessage = filePathCallback;
            openFileChooserActivity();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            uploadMessage = filePathCallback;
            openFileChooser(filePathCallback, "");
        }

        private File createImageFile() throws IOException {
            // Names take the form "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_"; createTempFile
            // appends a generated suffix and ".jpg", so two captures in the same second still get
            // distinct files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            String image_directory_name = "/Images";
            // The file sits under an "Images" folder in the app's private files directory.
            File dir = new File(context.getFilesDir() + image_directory_name);
            File image = File.createTempFile(imageFileName,
                    ".jpg",
                    dir);
            return image;
        }

        /**
         * Answers the page with an empty array, which releases its file input so it can open the
         * chooser again, then nulls the field to prevent a second answer.
         */
        private void answerEmptyChoice() {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(new Uri[0]);
                mUploadMessage = null;
            }
        }

        private void openFileChooserActivity() {
            // On API 23 and above missing permissions are requested here, but the dialog is still
            // shown without waiting for the user's answer.
            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS) && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(Constants.PERMISSIONS, 1);
            }
            // Button labels are later matched by their text, so these four strings must differ; if
            // two translated to the same text, the earlier branch would win.
            final CharSequence[] options = {
                    getString(R.string.choose_from_gallery),
                    getString(R.string.take_a_photo),
                    getString(R.string.pick_pdf),
                    getString(R.string.cancel)};
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
             builder = new android.app.AlertDialog.Builder(JobCostingActivity.this);

            // Back press or an outside touch answers the page with an empty array so its input is
            // not left waiting.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mUploadMessage.onReceiveValue(new Uri[0]);
                    mUploadMessage = null;
                }
            });
            builder.setTitle(getString(R.string.add_photo));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    Intent intent;
                    // Every branch needs the camera permission, and below API 33 storage
                    // permissions too; when one is missing, permissions are requested and the page
                    // gets an empty answer, so the user must tap again after granting.
                    if (options[item].equals(getString(R.string.take_a_photo))) {
                        if (
                                CommonMethod.checkCameraPermission(context)) {
                            if (Build.VERSION.SDK_INT < 33 &&
                                    (!CommonMethod.checkExternalStoragePermission(context) || !CommonMethod.checkInternalStoragePermission(context))) {
                                if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                    requestPermissions(Constants.PERMISSIONS, 1);
                                }
                                answerEmptyChoice();
                                return;
                            }

                            // The capture intent's output location depends on the API level,
                            // chosen below.
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {

                                // If creation fails, photoFile is left unchanged and the level
                                // check below decides what happens.
                                photoFile = createImageFile();

                            } catch (IOException ex) {

                            }
                            // Above API 23 a MediaStore row is always used; at 23 and below a file
                            // URI is used only if the temp file was created.
                            if (Build.VERSION.SDK_INT > 23 || (Build.VERSION.SDK_INT <= 23 && photoFile != null)) {
                                if (Build.VERSION.SDK_INT <= 23) {
                                    photoURI = Uri.fromFile(photoFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            photoURI);
                                } else {
                                    if (Build.VERSION.SDK_INT <= 23) {
                                        return;
                                    }
                                    // Clearing photoFile is what later makes imageSelected take
                                    // its MediaStore branch and return photoURI as it is.
                                    photoFile = null;
                                    ContentValues values = new ContentValues(1);
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                    // Inserts an empty image row whose URI the camera app will
                                    // write into.
                                    photoURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    // Grants this package read and write on the new row; the
                                    // intent flags below extend the same grants to the camera app.
                                    grantUriPermission(context.getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            photoURI);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            } else {
                                // No output location is set, so the camera app chooses where its
                                // result goes.
                                intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                            }

                        } else {

                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            answerEmptyChoice();
                            return;
                        }
                    } else if (options[item].equals(getString(R.string.pick_pdf))) {
                        // PDF picks use their own request code, 10001, and start here, returning
                        // before the shared start call at the end.
                        if (CommonMethod.checkCameraPermission(context)) {

                            if (Build.VERSION.SDK_INT < 33 && (!CommonMethod.checkExternalStoragePermission(context) || !CommonMethod.checkInternalStoragePermission(context))) {
                                answerEmptyChoice();

                                if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                    requestPermissions(Constants.PERMISSIONS, 1);
                                }
                                return;
                            }
                            Intent intent1 = new Intent();
                            intent1.setAction(Intent.ACTION_GET_CONTENT);
                            intent1.setType("application/pdf");
                            startActivityForResult(intent1, 10001);
                            return;

                        } else {

                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            answerEmptyChoice();
                            return;
                        }
                    } else if (options[item].equals(getString(R.string.choose_from_gallery))) {
                        // Gallery picks use a GET_CONTENT intent for any image type and fall
                        // through to the shared start call with code 101, like the camera.
                        if (CommonMethod.checkCameraPermission(context)) {

                            if (Build.VERSION.SDK_INT < 33 &&
                                    (!CommonMethod.checkExternalStoragePermission(context) || !CommonMethod.checkInternalStoragePermission(context))) {

                                if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                    requestPermissions(Constants.PERMISSIONS, 1);
                                }
                                answerEmptyChoice();
                                return;
                            }
                            intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {

                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            answerEmptyChoice();
                            return;
                        }

                    } else if (options[item].equals(getString(R.string.cancel))) {
                        // The Cancel item answers with an empty array, clears the callback and
                        // closes the dialog.
                        mUploadMessage.onReceiveValue(new Uri[0]);
                        mUploadMessage = null;
                        dialog.dismiss();
                        return;
                    } else {
                        // No other label exists, so this is reached only if none of the four
                        // strings matched.
                        return;
                    }
                    // Camera and gallery share request code 101, so imageSelected must tell a
                    // captured photo from a picked one.
                    startActivityForResult(intent, 101);
                }

            });
            builder.show();
        }
    }

    /**
     * Converts the picker's result intent into the Uri array the page expects, then clears the
     * callback.
     */
    public void pdfFileSelected(int resultCode, Intent data) {
        mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mUploadMessage = null;
    }


    /**
     * Routes results by request code: 10001 from the PDF picker, 101 from camera or gallery; any
     * non-OK result answers the page with an empty array.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        switch (requestCode) {

            case 10001:
                if (resultCode == RESULT_OK)
                    pdfFileSelected(resultCode, data);
                else {

                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(new Uri[]{});
                    }
                }
                break;

            case 101:
                // Logs the camera target file and URI with the result code to help trace which
                // capture path was taken.
                CommonMethod.printLog(context, "jobcosting image selected" + photoFile + "   " + photoURI + resultCode);
                if (resultCode == RESULT_OK)
                    imageSelected(resultCode, data);
                else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(new Uri[]{});
                    }
                }
                break;
        }

    }


    /**
     * Works out which URI to give the page for code 101, using photoFile, photoURI and whether the
     * result intent carried a URI.
     */
    public void imageSelected(int resultCode, Intent data) {

        // MediaStore capture: photoFile is null, photoURI is set and the camera returned no URI,
        // so photoURI is delivered. A gallery pick carries its own URI and skips this.
        if (photoFile == null && photoURI != null && (data == null || data.getData() == null)) {
            Intent intent = new Intent();
            intent.setData(photoURI);
            mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage = null;
            return;
        }
        // 999 matches none of the rotation cases, so if reading EXIF fails no rotation happens.
        int orientation = 999;
        // File capture at API 23 and below: reads the EXIF orientation, decodes the full image
        // and, for 90, 180 or 270, rewrites the file upright through rotateImage; normal, flipped
        // or undefined orientations leave it as is.
        if ((data == null || data.getData() == null) && photoFile != null) {
            Bitmap bitmap = null;
            orientation = 999;
            try {
                ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    photoFile = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    photoFile = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    photoFile = rotateImage(bitmap, 270);
                    break;
            }

            data = new Intent();
            data.setData(Uri.fromFile(photoFile));
        }
        // Runs the same orientation check when photoFile is set and a URI is present on API above
        // 23; the delivered URI then becomes photoFile's, whatever the result intent held. A file
        // rewritten by rotateImage carries no orientation tag, because Bitmap.compress writes
        // none, so a second pass does not rotate it again.
        if (Build.VERSION.SDK_INT > 23 && data != null && data.getData() != null && photoFile != null) {
            orientation = 999;
            Bitmap bitmap = null;
            try {
                ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    photoFile = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    photoFile = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    photoFile = rotateImage(bitmap, 270);
                    break;
            }

            data = new Intent();
            data.setData(Uri.fromFile(photoFile));
        }

        // parseResult turns the final intent into the Uri array; the field is nulled either way so
        // no later event answers it again.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        }

        mUploadMessage = null;
    }

    /**
     * webView JavaScriptInterface
     */
    public class WebViewJavaScriptInterface {
        private Context context;

        /**
         * Holds the application context passed from webView().
         */
        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        /*
         * Called from the page's JavaScript through the "app" interface.
         */
        @JavascriptInterface
        public void setHomepage() {
            // JavaScript interface methods run off the UI thread, so the toolbar change is posted
            // to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the job-title-based title with a fixed label when the page calls
                    // app.setHomepage().
                    toolbar.setTitle("Job Costing");
                }
            });
        }

    }

    /**
     * Shows the progress bar while pages load and falls back to the offline
     * page when loading fails.
     */
    public class AppWebViewClient extends WebViewClient {

        private final ProgressBar progressBar;

        /**
         * The bar is made visible here, before any page event arrives.
         */
        public AppWebViewClient(ProgressBar progressBar) {

            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }

        /**
         * Each navigation, including redirects and the offline page, shows the bar again until
         * onPageFinished hides it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressBar.setVisibility(View.VISIBLE);
        }


        /**
         * Offline, navigation is blocked and an error message shown; online, returning false lets
         * the link load inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!CommonMethod.isOnline(selneNorData)) {
                CommonMethod.showServiceError(context, (getString(R.string.error_internet_msg)));
                return true;
            }
            return false;
        }

        /**
         * Older-style error callback; only a failure of the expenses page built in webView() swaps
         * in the offline page, and other failing URLs just hide the bar.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (failingUrl.contains("/expenses.php")) {
                mywebView.loadUrl("file:///android_asset/connect.html");
            }
            progressBar.setVisibility(View.GONE);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures replace the page, so a failed image or script leaves the
            // loaded page in place.
            if (request.isForMainFrame()) {
                mywebView.loadUrl("file:///android_asset/connect.html");
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rotates source by angle and overwrites photoFile with the result as a JPEG at quality 70,
     * returning that same file; source must not be null. For example, a 4000x3000 bitmap rotated
     * 90 degrees becomes 3000x4000.
     */
    public File rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The final true enables filtering, which smooths the resampled pixels.
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        FileOutputStream out = null;
        // On a write failure the error is printed and the same file is still returned, possibly
        // partly written.
        try {
            out = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed in finally so the file handle is released even when
            // compress throws.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photoFile;
    }
}
