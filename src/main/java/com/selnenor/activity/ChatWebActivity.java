/*
 * Hosts a chat web page in a WebView and connects it to native features. onCreate reads the chat
 * type from the launch extras and the user's stored account data, then webView() configures the
 * view and loads a server chat page chosen by that type, or a bundled asset when offline or when
 * the migration flag is off. When the page reports full progress, the chrome client calls the
 * page's pchat_init function with the same identity values. A file input on the page opens a
 * gallery, camera or PDF dialog; the picked result comes back through onActivityResult, camera
 * photos are turned upright, and the result is handed to the pending callback in mUploadMessage,
 * which is cleared after each answer. The "app" JavaScript bridge lets the page post EventBus
 * events, download PDFs and reset the toolbar title.
 */
package com.selnenor.activity;

import static com.selnenor.activity.ProjectplusActivity.escapeJs;
import static com.selnenor.activity.ProjectplusActivity.viewPdfWhenDownloaded;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.PunchStatus;
import com.selnenor.data.SocketReload;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity whose fields hold the user's identity values, shared by the URL built in webView() and
 * by the pchat_init calls, plus the state of one pending file-chooser request.
 */
public class ChatWebActivity extends AppCompatActivity {
    TextView pplus_update_note_tv;
    private String p_employee_name;
    String g_employee_name, g_topic_name;
    Context context;
    private String employeeNumber;
    String nkey;
    private String companyServerName;
    private String mdId;
    private String regPin;
    private String phoneNumber;
    /**
     * photoFile is set when the camera writes into an app file (SDK up to M); photoURI is set when
     * the camera writes into a MediaStore entry. imageSelected decides its path from which of the
     * two is null.
     */
    File photoFile = null;
    Uri photoURI;
    private SQLiteAdapter mySQLiteAdapter;
    Toolbar toolbar;
    /**
     * p_id is the private-chat target, id the group topic; chats is 1 for the "chats" type and 2
     * for "group", and the code resets it to 0 after use.
     */
    private int p_id, id, chats;
    String type;
    private String url;
    private ProgressBar progressBar;
    /**
     * uploadMessage is filled only by the single-Uri openFileChooser overloads. mUploadMessage is
     * filled by onShowFileChooser, and every branch that ends a choice calls onReceiveValue and
     * then sets it to null, so each request is answered once and the next one starts clean.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> mUploadMessage;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private int empno;
    private int reg;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    public WebView mywebView;
    private MyWebChromeClient myWebChromeClient;
    private View view;
    private SelneNorData selneNorData;
    String deviceManufacturer = Build.MANUFACTURER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        context = this;
        // Mode 0 is a private preferences file; webView() reads the "Project plus migration" and
        // "IS_UK_SERVER" flags from it.
        appPreferences = getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();
        toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.chat));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.chat));
        }

        // The type extra selects which other extras are read. Ids arrive as strings and go through
        // CommonMethod.getIntValue. Example: type "group" with "Group Topic Id" "12" gives id = 12
        // and chats = 2.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
            if ("private".equalsIgnoreCase(type)) {
                p_id = CommonMethod.getIntValue(extras.getString("Private Employee Id"));
                p_employee_name = extras.getString("Private Employee Name");
            } else if ("group".equalsIgnoreCase(type)) {
                id = CommonMethod.getIntValue(extras.getString("Group Topic Id"));
                g_employee_name = extras.getString("Group Employee Name");
                g_topic_name = extras.getString("Group Title");
                chats = 2;
            } else if ("chats".equalsIgnoreCase(type)) {
                chats = 1;
            }
        }

        mywebView = findViewById(R.id.webView);
        pplus_update_note_tv = findViewById(R.id.update_pplus);
        progressBar = findViewById(R.id.progressBar);
        // The application object is cast to SelneNorData so it can be passed to
        // CommonMethod.isOnline in webView().
        selneNorData = (SelneNorData) getApplication().getApplicationContext();
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        // These values come from the local SQLite user record. They must be loaded before
        // webView() runs, because every chat URL and every pchat_init call is built from them.
        UserInfoData data = mySQLiteAdapter.getuserInfodata();
        employeeNumber = data.getEmployeeNo();
        companyServerName = data.getServerName();
        mdId = data.getMdId();
        regPin = data.getRegPin();
        phoneNumber = data.getMobilenumber();
        nkey = CommonMethod.getnKey(context);
        empno = CommonMethod.getIntValue(employeeNumber);
        reg = CommonMethod.getIntValue(regPin);
        // webView() must run after progressBar is found, because the AppWebViewClient constructor
        // makes that bar visible.
        webView();

        // The MyWebChromeClient constructor stores the same view through setMywebView, so this
        // assignment leaves the field pointing at the view already configured.
        mywebView = getMywebView();

        // The back key steps back through web history first. The listener returns false when there
        // is no history, so the activity then handles back as usual.
        mywebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView1 = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView1.canGoBack()) {
                                webView1.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        CommonMethod.setScreenTrack("chat Screen", this);
    }

    /**
     * Applies the WebView settings, installs both clients and the "app" bridge, then picks the
     * first page. JavaScript, DOM storage and database storage are on; file-URL universal access
     * and file-URL file access are off. History, form data and cache are cleared each time this
     * runs, so the page loads fresh.
     */
    private void webView() {
        mywebView.setWebViewClient(new AppWebViewClient(progressBar));
        mywebView.onWindowFocusChanged(true);
        mywebView.setSaveEnabled(true);
        mywebView.setSaveFromParentEnabled(true);
        mywebView.getSettings().setAllowContentAccess(true);
        mywebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mywebView.getSettings().setDomStorageEnabled(true);
        mywebView.getSettings().setSaveFormData(true);
        mywebView.getSettings().setDatabaseEnabled(true);
        mywebView.getSettings().setAllowFileAccess(true);
        mywebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mywebView.getSettings().setDatabaseEnabled(true);
        mywebView.getSettings().setDomStorageEnabled(true);
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mywebView.getSettings().setBuiltInZoomControls(false);
        mywebView.getSettings().setDefaultTextEncodingName("utf-8");
        mywebView.getSettings().setJavaScriptEnabled(true);
        mywebView.clearHistory();
        mywebView.clearFormData();
        mywebView.clearCache(true);
        mywebView.getSettings().setDatabaseEnabled(true);
        // Every @JavascriptInterface method of WebViewJavaScriptInterface becomes callable from
        // page scripts as app.methodName().
        mywebView.addJavascriptInterface(new ChatWebActivity.WebViewJavaScriptInterface(context), "app");
        this.myWebChromeClient = new MyWebChromeClient(mywebView);
        mywebView.setWebChromeClient(this.myWebChromeClient);
        WebView.setWebContentsDebuggingEnabled(false);

        // The first page is chosen as follows: offline loads connect.html; online with the
        // migration flag off loads p_home.html; otherwise a server page loads on the EU host when
        // IS_UK_SERVER is true, or on the admin host when it is not.
        if (CommonMethod.isOnline(selneNorData)) {
            if (appPreferences.getBoolean("Project plus migration", false)) {
                boolean isUKServer = appPreferences.getBoolean("IS_UK_SERVER", false);
                String defaultEndPoint = "https://admin.chatserver.example/";
                if (isUKServer) {
                    defaultEndPoint = "https://eu.chatserver.example/";
                }
                // The private check comes first, and a non-null p_employee_name also selects it.
                // Text values go through Uri.encode while numbers are appended as they are, giving
                // host + companyServerName +
                // "/mobile_project_plus/private_chat.php?employee_number=…&to_id=" + p_id. Setting
                // the name to null afterwards means onProgressChanged later takes its chats-based
                // branch.
                if ("private".equalsIgnoreCase(type) || p_employee_name != null) {
                    mywebView.loadUrl(defaultEndPoint + companyServerName + "/mobile_project_plus/private_chat.php?employee_number=" + empno + "&nkey=" + Uri.encode(nkey) + "&phone_number=" + Uri.encode(phoneNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin) + "&to_id=" + p_id);
                    p_employee_name = null;
                } else if ("group".equalsIgnoreCase(type) || chats == 2) {
                    mywebView.loadUrl(defaultEndPoint + companyServerName + "/mobile_project_plus/p_group_chat.php?employee_number=" + empno + "&nkey=" + Uri.encode(nkey) + "&phone_number=" + Uri.encode(phoneNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin) + "&topic_id=" + id);
                    chats = 0;
                } else {
                    mywebView.loadUrl(defaultEndPoint + companyServerName + "/mobile_project_plus/direct_chat.php?employee_number=" + empno + "&nkey=" + Uri.encode(nkey) + "&phone_number=" + Uri.encode(phoneNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin));

                    CommonMethod.printLog(context, "jdoe else" + defaultEndPoint + companyServerName +
                            "/mobile_project_plus/direct_chat.php?employee_number=" + empno +
                            "&nkey=" + nkey + "&phone_number=" + phoneNumber + "&md_id=" + mdId + "&reg_pin=" + regPin);
                }
            } else {
                mywebView.loadUrl("file:///android_asset/p_home.html");
            }
        } else {
            mywebView.loadUrl("file:///android_asset/connect.html");
        }
    }

    /**
     * Handles the page's file-chooser requests and runs the pchat_init call once loading is done.
     */
    private class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient(WebView mywebView) {
            setMywebView(mywebView);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            openFileChooserActivity();
        }

        /**
         * The three-argument form delegates to the two-argument one with an empty accept type.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            openFileChooser(valueCallback, "");
        }

        /**
         * Creates an empty file under filesDir/Images, named "JPEG_" + yyyyMMdd_HHmmss + "_", a
         * random suffix and ".jpg". createTempFile throws IOException if the file cannot be
         * created there.
         */
        private File createImageFile() throws IOException {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = new File(context.getFilesDir() + "/Images");
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        }

        /**
         * Requests the missing permissions on M and above, but shows the dialog either way. Each
         * option either starts an activity whose result answers mUploadMessage, or answers it at
         * once with an empty array.
         */
        private void openFileChooserActivity() {
            if (!CommonMethod.hasPermissions(ChatWebActivity.this, Constants.PERMISSIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Constants.PERMISSIONS, 1);
            }
            final CharSequence[] options = {getString(R.string.choose_from_gallery), getString(R.string.take_a_photo), getString(R.string.pick_pdf), getString(R.string.cancel)};
            new android.app.AlertDialog.Builder(context);
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ChatWebActivity.this);
            // Dismissing the dialog by back or outside touch answers the request with an empty
            // array.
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
                    // The tapped option is matched by its display string, so the labels in the
                    // options array and these comparisons must come from the same resources.
                    if (options[item].equals(getString(R.string.take_a_photo))) {
                        if (CommonMethod.checkCameraPermission(context)) {
                            // All three options need camera permission. From Tiramisu on, the two
                            // storage checks are skipped.
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ||
                                    (CommonMethod.checkExternalStoragePermission(context) &&
                                            CommonMethod.checkInternalStoragePermission(context))) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                try {
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                }
                                // Up to SDK M, the camera writes to the new app file through a
                                // file Uri. Above M, photoFile is cleared and a MediaStore image
                                // entry receives the photo, with read and write grants attached.
                                if (photoFile == null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && photoFile != null) {
                                    photoURI = Uri.fromFile(photoFile);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                    return;
                                } else {
                                    // Clearing photoFile is what later sends imageSelected down
                                    // its photoURI branch when the camera returns no data.
                                    photoFile = null;
                                    ContentValues values = new ContentValues(1);
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                    photoURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    grantUriPermission(context.getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                // Request code 101 is shared with the gallery pick;
                                // onActivityResult routes both to imageSelected.
                                startActivityForResult(takePictureIntent, 101);
                            } else {
                                // When permission is missing, the request is answered with an
                                // empty array so the page's input is released and the user can try
                                // again.
                                if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                    requestPermissions(Constants.PERMISSIONS, 1);
                                }
                                mUploadMessage.onReceiveValue(new Uri[0]);
                                mUploadMessage = null;
                            }
                        } else {
                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            mUploadMessage.onReceiveValue(new Uri[0]);
                            mUploadMessage = null;
                        }

                    } else if (options[item].equals(getString(R.string.choose_from_gallery))) {
                        if (CommonMethod.checkCameraPermission(context)) {
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ||
                                    (CommonMethod.checkExternalStoragePermission(context) &&
                                            CommonMethod.checkInternalStoragePermission(context))) {
                                Intent pickPhoto = new Intent();
                                pickPhoto.setType("image/*");
                                pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(pickPhoto, 101);
                            } else {
                                if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                    requestPermissions(Constants.PERMISSIONS, 1);
                                }
                                mUploadMessage.onReceiveValue(new Uri[0]);
                                mUploadMessage = null;
                            }
                        } else {
                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            mUploadMessage.onReceiveValue(new Uri[0]);
                            mUploadMessage = null;
                        }

                    } else if (options[item].equals(getString(R.string.pick_pdf))) {
                        if (CommonMethod.checkCameraPermission(context)) {
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ||
                                    (CommonMethod.checkExternalStoragePermission(context) &&
                                            CommonMethod.checkInternalStoragePermission(context))) {
                                Intent j = new Intent();
                                j.setAction(Intent.ACTION_GET_CONTENT);
                                j.setType("application/pdf");
                                // Request code 10001 is routed by onActivityResult to
                                // pdfFileSelected.
                                startActivityForResult(j, 10001);
                            } else {
                                if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                    requestPermissions(Constants.PERMISSIONS, 1);
                                }
                                mUploadMessage.onReceiveValue(new Uri[0]);
                                mUploadMessage = null;
                            }
                        } else {
                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            mUploadMessage.onReceiveValue(new Uri[0]);
                            mUploadMessage = null;
                        }

                    } else if (options[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                        mUploadMessage.onReceiveValue(new Uri[0]);
                        mUploadMessage = null;
                    }
                }
            });
            builder.show();
        }

        /**
         * Returning true tells the WebView that the app takes over the chooser and will call
         * filePathCallback itself.
         */
        @Override
        public boolean onShowFileChooser(WebView webView1, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams1) {
            fileChooserParams = fileChooserParams1;
            mUploadMessage = filePathCallback;
            openFileChooserActivity();
            return true;
        }

        /**
         * Once progress reaches 100, pchat_init runs through a javascript: URL. Its arguments are
         * empno, server, mdId, reg, a mode ("2" private, "1" group, or false), the target id, a
         * name, false, nkey and the phone number. Text arguments pass through escapeJs so they
         * stay inside the double quotes.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            CommonMethod.printLog(context, "pchat inti " + "javascript:pchat_init(\"" + empno + "\",\"" + companyServerName + "\",\"" + mdId + "\",\"" + reg + "\",\"" + 2 + "\",\"" + p_id + "\",\"" + p_employee_name + "\",false,\"" + nkey + "\",\"" + phoneNumber + "\")");
            if (newProgress == 100) {
                if (p_employee_name != null) {
                    mywebView.loadUrl("javascript:pchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",\"" + 2 + "\",\"" + p_id + "\",\"" + escapeJs(p_employee_name) + "\",false,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                    // Clearing the name and resetting chats to 0 means any later 100 event uses
                    // the default argument set.
                    p_employee_name = null;
                } else {
                    if (chats == 1) {
                        // The chats == 1 call and the default call pass identical arguments.
                        mywebView.loadUrl("javascript:pchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",false,false,false,false,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                    } else if (chats == 2) {
                        mywebView.loadUrl("javascript:pchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",\"" + 1 + "\",\"" + id + "\",\"" + escapeJs(g_employee_name) + "\",false,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");

                    } else {
                        mywebView.loadUrl("javascript:pchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",false,false,false,false,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                    }
                    chats = 0;
                }
            }
        }
    }

    /**
     * Handles results with request code 101. If photoFile is null and photoURI is set while the
     * result carries no data, the MediaStore Uri is returned directly. A camera file is read for
     * EXIF orientation, decoded, and rotated in place; for example, ROTATE_90 rewrites the same
     * file turned by 90 degrees. A gallery result with data and no photoFile goes straight to
     * parseResult.
     */
    public void imageSelected(int i, Intent intent) {
        if (photoFile == null && photoURI != null && (intent == null || intent.getData() == null)) {
            Intent intent2 = new Intent();
            intent2.setData(photoURI);
            CommonMethod.printLog(context, "uriii" + photoURI);
            mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(i, intent2));
            mUploadMessage = null;
            return;
        }

        ExifInterface ei;
        File scaledPhotoFile;
        Bitmap myBitmap = null;
        // 999 matches no case in the switches below, so if the EXIF read fails the image stays
        // unrotated.
        int orientation = 999;

        if ((intent == null || intent.getData() == null) && photoFile != null) {
            try {

                ei = new ExifInterface(photoFile.getAbsolutePath());
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    scaledPhotoFile = rotateImage(myBitmap, 90);
                    photoFile = scaledPhotoFile;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    scaledPhotoFile = rotateImage(myBitmap, 180);
                    photoFile = scaledPhotoFile;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    scaledPhotoFile = rotateImage(myBitmap, 270);
                    photoFile = scaledPhotoFile;
                    break;
            }
            // A fresh intent carrying the file Uri replaces the empty camera result, so
            // parseResult still yields one Uri.
            intent = new Intent();
            intent.setData(Uri.fromFile(photoFile));
        }

        // Above M, a result with data and a non-null photoFile gets the same EXIF rotation, and
        // its data is replaced by the file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && intent != null) {
            if (intent.getData() != null && photoFile != null) {
                orientation = 999;
                try {

                    ei = new ExifInterface(photoFile.getAbsolutePath());
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                } catch (IOException e) {
                    e.printStackTrace();
                    myBitmap = null;
                }

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        scaledPhotoFile = rotateImage(myBitmap, 90);
                        photoFile = scaledPhotoFile;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        scaledPhotoFile = rotateImage(myBitmap, 180);
                        photoFile = scaledPhotoFile;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        scaledPhotoFile = rotateImage(myBitmap, 270);
                        photoFile = scaledPhotoFile;
                        break;
                }
                intent = new Intent();
                intent.setData(Uri.fromFile(photoFile));
            }
        }
        if (mUploadMessage == null) {
            return;
        }
        // parseResult turns the result code and the intent's data into the Uri array the page's
        // input expects.
        mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(i, intent));
        mUploadMessage = null;
    }

    /**
     * Code 101 goes to imageSelected and code 10001 goes to pdfFileSelected; any other code
     * returns with nothing answered. A result other than OK answers an empty array. For the two
     * handled codes the callback is nulled at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int i, Intent intent) {
        super.onActivityResult(requestCode, i, intent);
        if (requestCode != 101) {
            if (requestCode == 10001) {
                if (i == RESULT_OK) {
                    pdfFileSelected(i, intent);
                } else {
                    if (mUploadMessage == null) {
                        return;
                    }
                    mUploadMessage.onReceiveValue(new Uri[0]);
                }
            } else {
                return;
            }
        } else if (i == RESULT_OK) {
            imageSelected(i, intent);
        } else {
            if (mUploadMessage == null) {
                return;
            }
            mUploadMessage.onReceiveValue(new Uri[0]);
        }
        mUploadMessage = null;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar home button steps back in web history before leaving the activity.
            case android.R.id.home:
                if (mywebView.canGoBack()) mywebView.goBack();
                else this.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every permission request here uses code 1, and only the first grant result is checked. A
     * denial below Tiramisu shows a dialog whose positive button opens this app's settings page
     * through a "package" Uri.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonMethod.printLog(context, "In if loop " + "Grant permissions length is" + " ");
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.please_allow_external_storage_permission))
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.app_setting), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                        intent.setData(uri);
                                        context.startActivity(intent);
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
     * Cancels the notifications with ids 1 and 2 each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1);
            notificationManager.cancel(2);
        }
    }

    /**
     * Up navigation goes straight to onBackPressed, without stepping through web history.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Reached only with RESULT_OK for request code 10001; parseResult wraps the picked PDF's Uri.
     */
    public void pdfFileSelected(int i, Intent intent) {
        mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(i, intent));
        mUploadMessage = null;
    }

    /**
     * Visibility is set to visible only in the constructor, so the bar covers the first load and
     * hides when a page finishes.
     */
    public class AppWebViewClient extends WebViewClient {
        private final ProgressBar progressBar;

        public AppWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide the ProgressBar when the page has finished loading
            progressBar.setVisibility(View.GONE);
        }

        /**
         * When online, links on the two chat-server hosts stay in this view (false lets the
         * WebView load them). Any other link goes to an ACTION_VIEW intent, and a missing handler
         * is ignored. When offline, the view loads connect.html instead of the link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (CommonMethod.isOnline(context)) {
                if (url.startsWith("https://admin.chatserver.example/") || url.startsWith("https://eu.chatserver.example/")) {
                    return false;
                }
                // Other sites open in the browser, away from this view's "app" bridge.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            } else {
                mywebView.loadUrl("file:///android_asset/connect.html");
                return true;
            }
        }

    }

    public WebView getMywebView() {
        return mywebView;
    }

    public void setMywebView(WebView mywebView) {
        this.mywebView = mywebView;
    }

    /**
     * Rotates the bitmap with filtering, then overwrites photoFile with a JPEG at quality 70. For
     * example, a 4000x3000 bitmap turned by 90 becomes 3000x4000. It returns photoFile itself, so
     * callers that assign the result keep the same File.
     */
    public File rotateImage(Bitmap myBitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(photoFile);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return photoFile;
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getpunchdata() {
            // Posts a PunchStatus event on the default EventBus for any registered subscriber.
            EventBus.getDefault().post(new PunchStatus());
        }

        /**
         * Queues a DownloadManager request for the given URL into the public Downloads folder,
         * named "MI_" + ddMMyyyy_HHmmss + ".pdf" with a visible notification. It then passes the
         * returned download id to viewPdfWhenDownloaded.
         */
        @JavascriptInterface
        public void getdownloadpdf(String url) {
            System.out.println("urlllll" + url);
            Uri Download_Uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

            request.allowScanningByMediaScanner();

            //Filename
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
            String name_of_file = "MI_" + timeStamp + ".pdf";
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name_of_file);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            long downloadId = downloadManager.enqueue(request);
            Toast.makeText(context, getString(R.string.dowloading_file), Toast.LENGTH_LONG).show();

            viewPdfWhenDownloaded(ChatWebActivity.this, downloadManager, downloadId);
        }

        @JavascriptInterface
        public void getSideMenuCount() {
            // Posts a SocketReload event on the default EventBus.
            EventBus.getDefault().post(new SocketReload());
        }

        @JavascriptInterface
        public void setHomepage() {
            // Toolbar changes must run on the UI thread, so the title reset is posted through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(getString(R.string.chat));
                }
            });
        }
    }

}
