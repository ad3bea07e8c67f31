/*
 * Hosts the project pages in a WebView and wires them to the device. onCreate reads the intent
 * extras into state fields, loads the user record, and calls webView(). webView() uses those
 * fields to pick a start page, either on the server or in the bundled assets. When a page finishes
 * loading, the chrome client passes the same fields to the page's gchat_init function and clears
 * most of them, so later loads fall back to the home setup. The page calls back through the "app"
 * bridge to set the toolbar title, post EventBus events or download PDFs. Upload requests go
 * through a chooser dialog and onActivityResult, and end in one delivery to the stored upload
 * callback.
 */
package com.selnenor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.PunchStatus;
import com.selnenor.data.SocketReload;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;

import de.greenrobot.event.EventBus;

import io.socket.client.Socket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Back handling has three layers: the WebView key listener pops web history, onKeyDown drops a
 * topic or notification entry and reloads, and otherwise the screen finishes.
 */
public class ProjectplusActivity extends AppCompatActivity {
    /**
     * Set from layout in onCreate and set again by the MyWebChromeClient constructor through
     * setMywebView, both times with the same view.
     */
    public WebView mywebView;
    Context context;
    private SQLiteAdapter mySQLiteAdapter;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Topic id from a group or checklist intent; while nonzero, webView() opens the topic chat
     * page and gchat_init gets it as the topic argument; onKeyDown resets it to 0.
     */
    private int id;
    private String g_employee_name, g_topic_name;
    /**
     * 1 when opened for a checklist and 2 when opened for a job; 2 selects the job details page in
     * webView() and is never cleared, so each finished load in job mode sends the job init call
     * again.
     */
    private int checklist;
    /**
     * Job number from a notification; a non-empty value selects the topic details page; set to
     * null after the init call and to "" by onKeyDown.
     */
    private String notif_id;
    private String notif_name;
    private String notif_topic_name;
    private int reg;
    private int empno;
    String employee_id;
    private int projectplus;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback for the current chooser request; each completed path hands it a result, and most
     * paths then set it to null so a stale callback is not reused.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    private WebChromeClient.FileChooserParams fileChooserParams1;
    TextView pplus_update_note_tv;
    Navigation_drawer navigation_drawer;
    /**
     * On API 23 and below the camera writes here; on newer versions the camera path sets it to
     * null and writes to the MediaStore entry in photoURI instead.
     */
    File photoFile = null;
    Uri photoURI;
    private String employeeNumber;
    private String companyServerName;
    private String mdId;
    String nkey;
    String mdid;
    private String regPin;
    private String phoneNumber;
    int jobNumber;
    String companyservername;
    String regpin;

    public Toolbar toolbar;
    private ProgressBar progressBar;
    private String url;
    private View view;

    public Socket mSocket;

    /**
     * Configures the view and loads one page; onKeyDown calls it again after clearing the entry
     * state, so the settings are applied on every call.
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
        mywebView.getSettings().setJavaScriptEnabled(true);
        mywebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mywebView.getSettings().setDatabaseEnabled(true);
        mywebView.getSettings().setDomStorageEnabled(true);
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes WebViewJavaScriptInterface to page scripts under the global name "app".
        mywebView.addJavascriptInterface(new WebViewJavaScriptInterface(getApplicationContext()), "app");
        mywebView.getSettings().setJavaScriptEnabled(true);
        // History, form data and cache are wiped before each load, so a reload from onKeyDown
        // starts with an empty back stack.
        mywebView.clearHistory();
        mywebView.clearFormData();
        mywebView.clearCache(true);
        mywebView.getSettings().setDatabaseEnabled(true);
        mywebView.setWebChromeClient(new MyWebChromeClient(mywebView));
        WebView.setWebContentsDebuggingEnabled(false);
        // With no connection the bundled connect page is shown, and none of the branches below
        // run.
        if (CommonMethod.isOnline(context)) {
            // If the migration flag is unset, the bundled home page is used instead of the server;
            // both flags come from the same "appPreference" file opened in onCreate.
            if (appPreferences.getBoolean("Project plus migration", false)) {
                String UkOrDefaultUrl;
                if(appPreferences.getBoolean("IS_UK_SERVER",false)){
                    UkOrDefaultUrl = "https://eu.selnenor.com/";
                } else {
                    UkOrDefaultUrl = "https://admin.selnenor.com/";
                }

                // The first matching case wins: topic id, then notification job, then job mode,
                // then home. For example, a group intent with topic id 57 loads topic_chat.php
                // with topic_id=57. Text values are wrapped in Uri.encode; empno, id and jobNumber
                // go in as plain numbers.
                if (id != 0) {
                    CommonMethod.printLog(context, "project+ if");
                    mywebView.loadUrl(UkOrDefaultUrl+companyServerName + "/mobile_project_plus/topic_chat.php?employee_number=" + empno + "&nkey=" + Uri.encode(nkey) + "&phone_number=" + Uri.encode(phoneNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin) + "&topic_id=" + id);
                } else if (notif_id != null && !notif_id.isEmpty()) {
                    CommonMethod.printLog(context, "project+ else if notif id");
                    mywebView.loadUrl(UkOrDefaultUrl+companyServerName + "/mobile_project_plus/topics_details.php?employee_number=" + empno + "&nkey=" + Uri.encode(nkey) + "&phone_number=" + Uri.encode(phoneNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin) + "&job_num=" + notif_id);
                } else if (checklist == 2) {
                    CommonMethod.printLog(context, "project+ else if checklist" + checklist + " & " + jobNumber);
                    mywebView.loadUrl(UkOrDefaultUrl+companyServerName + "/mobile_project_plus/topics_details.php?employee_number=" + empno + "&nkey=" + Uri.encode(nkey) + "&phone_number=" + Uri.encode(phoneNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin) + "&job_num=" + jobNumber);
                } else {
                    CommonMethod.printLog(context, "project+ else");
                    mywebView.loadUrl( UkOrDefaultUrl+companyServerName + "/mobile_project_plus/projects_home.php?employee_number=" + empno + "&nkey=" + Uri.encode(nkey) + "&phone_number=" + Uri.encode(phoneNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin));
                }

            } else {
                CommonMethod.printLog(context, "project+ old data");
                mywebView.loadUrl("file:///android_asset/g_home.html");
            }

        } else {
            mywebView.loadUrl("file:///android_asset/connect.html");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectplus_activity_webview);
        context = this;

        // Opened before webView() runs, because webView() reads the migration and server-region
        // flags from this file.
        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.project_plus));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.project_plus));
        }
        // A present extras bundle must carry a "type" string, because equalsIgnoreCase is called
        // on it directly; each type fills only its own fields and leaves the others at their
        // defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String type = bundle.getString("type");

            if (type.equalsIgnoreCase("group")) {
                // Group and checklist intents fill the same three fields, so both open the topic
                // chat page; only the checklist marker set below sets them apart in gchat_init.
                id = CommonMethod.getIntValue(bundle.getString("Group Topic Id"));
                g_employee_name = bundle.getString("Group Employee Name");
                g_topic_name = bundle.getString("Group Title");

            } else if (type.equals("projectplus")) {
                projectplus = 1;
            } else if (type.equals("Notif")) {
                notif_id = bundle.getString("Notif Job Number");
                notif_name = bundle.getString("Notif Job Name");
                notif_topic_name = bundle.getString("Notif Topic Name");

            } else if (type.equals("checklist")) {
                id = CommonMethod.getIntValue(bundle.getString("Group Topic Id"));
                g_employee_name = bundle.getString("Group Employee Name");
                g_topic_name = bundle.getString("Group Title");
                checklist = 1;
            } else if (type.equals("job")) {
                jobNumber = CommonMethod.getIntValue(bundle.getString("jobNumber"));
                checklist = 2;

            }
        }
        mywebView = findViewById(R.id.webView);
        pplus_update_note_tv = findViewById(R.id.update_pplus);
        progressBar = findViewById(R.id.progressBar);

        // The stored user record supplies the credentials, and it must be read before webView()
        // because every server URL and the init call embed these values.
        mySQLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();

        employeeNumber = userInfoData.getEmployeeNo();
        companyServerName = userInfoData.getServerName();
        mdId = userInfoData.getMdId();
        regPin = userInfoData.getRegPin();
        phoneNumber = userInfoData.getMobilenumber();
        nkey = CommonMethod.getnKey(context);

        // empno and reg are the numeric forms used in URLs and in the init call; the string forms
        // stay in their own fields.
        empno = CommonMethod.getIntValue(employeeNumber);
        reg = CommonMethod.getIntValue(regPin);

        webView();

        WebView webView = getMywebView();

        if (webView.canGoBack()) {
            webView.goBack();
            toolbar.setTitle(getString(R.string.projectplus));
        }
        // Back presses that reach the view first step back through page history and reset the
        // title; with no history the listener returns false, so the key reaches onKeyDown.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                toolbar.setTitle(getString(R.string.projectplus));
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        CommonMethod.setScreenTrack("Project Plus Screen",this);

        // Request code 1 is answered in onRequestPermissionsResult.
        if (!CommonMethod.hasPermissions(getApplicationContext(), Constants.PERMISSIONS))
            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS, 1);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back only when the WebView listener did not consume it.
        CommonMethod.printLog(context, "onkeydown chattt " );
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Leaving a topic or notification entry does not close the screen. It clears that
                // state and reloads, so webView() falls through to the job page or to home.
                // Example: opened from notification job 12, the first back reloads home and the
                // second back calls finish().
                if ((notif_id != null && !notif_id.isEmpty()) || id != 0) {
                    Navigation_drawer.sectionType = Navigation_drawer.SectionType.HOME;
                    notif_id = "";
                    id = 0;
                    toolbar.setTitle(getString(R.string.projectplus));
                    webView();

                    return true;
                } else {
                    finish();
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes toolbar up presses into the same back path as the hardware key.
        onBackPressed();
        return true;
    }

    public WebView getMywebView() {

        return mywebView;
    }

    // Also used by ChatWebActivity for its pchat_init call.
    static String escapeJs(String value) {
        // Returns the bare word null for a null value; callers place it inside double quotes, so
        // the page then receives the text null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Opens the downloaded PDF once its download is done, through the download's content URI. Also
     * used by ChatWebActivity.
     */
    static void viewPdfWhenDownloaded(final Activity screen, final DownloadManager manager, final long downloadId) {
        // The receiver is registered on, and later unregistered from, the application context, not
        // on the activity passed in.
        final Context app = screen.getApplicationContext();
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent done) {
                // The completion broadcast is sent for every finished download; broadcasts for
                // other downloads are ignored, and the receiver stays registered.
                if (done.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering as soon as the matching id arrives makes the viewer open once per
                // download.
                app.unregisterReceiver(this);
                // A null URI, for example after a failed download, ends the handler silently.
                Uri outUri = manager.getUriForDownloadedFile(downloadId);
                if (outUri == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(outUri, "application/pdf");
                // The read grant lets the chosen PDF viewer open the download's content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    screen.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(app, screen.getString(R.string.no_app_available_to_view_pdf), Toast.LENGTH_SHORT).show();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
    }

    public void setMywebView(WebView myWebView) {
        mywebView = myWebView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button pops web history first and only falls back to the default back
        // behaviour when there is none.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mywebView.canGoBack()) {
                    mywebView.goBack();
                    toolbar.setTitle(getString(R.string.projectplus));
                } else {
                  ProjectplusActivity.super.onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Overloads for older WebView versions; they are not overrides, they store the single-URI
         * callback and open the same dialog as onShowFileChooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            openFileChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            // The three-argument form passes on to the two-argument form and drops the capture
            // hint.
            openFileChooser(uploadMsg, "");
        }

        public MyWebChromeClient(WebView mywebView) {
            // Writes the given view back into the activity field.
            setMywebView(mywebView);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Runs once per page at full progress. The first matching branch sends one gchat_init
            // call; the group, project, checklist and notification branches clear their trigger,
            // so later loads take a later branch.
            if (newProgress == 100) {
                // A checklist intent also fills g_topic_name, so it takes this branch first; the
                // checklist branch with marker "4" runs on a later finished load, after
                // g_topic_name has been cleared.
                if (g_topic_name != null) {
                    // empno and reg are quoted as strings, and every text value passes through
                    // escapeJs. The fifth argument carries the entry marker: "1" here, "4" for
                    // checklist, "3" for notification and 5 for job.
                    mywebView.loadUrl("javascript:gchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",\"1\",\"" + id + "\",\"" + escapeJs(g_employee_name) + "\",\"" + escapeJs(g_topic_name) + "\",0,0,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                    g_topic_name = null;
                } else if (projectplus == 1) {
                    mywebView.loadUrl("javascript:gchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",false,false,false,false,0,0,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                    projectplus = 0;
                } else if (checklist == 1) {
                    mywebView.loadUrl("javascript:gchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",\"4\",\"" + id + "\",\"" + escapeJs(g_employee_name) + "\",\"" + escapeJs(g_topic_name) + "\",0,0,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                    checklist = 0;
                }
                else if (notif_id != null) {
                    mywebView.loadUrl("javascript:gchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",\"3\",\"" + escapeJs(notif_id) + "\",\"" + escapeJs(notif_name) + "\",\"" + escapeJs(notif_topic_name) + "\",\"\",false,0,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                    notif_id = null;
                }
                else if (checklist == 2) {
                    // The job number is the tenth argument and goes in unquoted as a number; the
                    // topic positions hold false.
                    mywebView.loadUrl("javascript:gchat_init(\""+empno+"\",\""+escapeJs(companyServerName)+"\",\""+escapeJs(mdId)+"\",\""+reg+"\",5,false,false,false,false,"+jobNumber+",\""+escapeJs(nkey)+"\",\""+escapeJs(phoneNumber)+"\")");
                }
                else {
                    mywebView.loadUrl("javascript:gchat_init(\"" + empno + "\",\"" + escapeJs(companyServerName) + "\",\"" + escapeJs(mdId) + "\",\"" + reg + "\",false,false,false,false,0,0,\"" + escapeJs(nkey) + "\",\"" + escapeJs(phoneNumber) + "\")");
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileChooserParams1 = fileChooserParams;
            mUploadMessage = filePathCallback;
            openFileChooserActivity();
            return true;
        }

        private File createImageFile() throws IOException {
            // The name is JPEG_ plus a second-resolution timestamp; createTempFile adds a random
            // suffix, so two shots in the same second still get different files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            // Files go to an Images folder inside the app's private files directory; if that
            // folder is missing, createTempFile throws and the caller only logs the error.
            File storageDir = new File(context.getFilesDir() + "/Images");
            File image = File.createTempFile(imageFileName, ".jpg", storageDir);
            CommonMethod.printLog(context, "photo1 " + photoFile);
            return image;
        }

        private void openFileChooserActivity() {
            // This is only a request; the dialog below still opens, and each option checks again
            // before it starts an activity.
            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS) && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(Constants.PERMISSIONS, 1);
            }
            final CharSequence[] options = {getString(R.string.choose_from_gallery), getString(R.string.take_a_photo), getString(R.string.pick_pdf), getString(R.string.cancel)};

            new android.app.AlertDialog.Builder(context);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ProjectplusActivity.this);
            // Dismissing the dialog with back or an outside touch answers the page with an empty
            // array, so its file input is not left waiting.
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
                    Intent intent = null;
                    if (options[item].equals(getString(R.string.take_a_photo))) {
                        // Without camera permission, or below API 33 without both storage
                        // permissions, the request is refused. The page gets an empty array at
                        // once, and the user must pick again after granting.
                        if (!CommonMethod.checkCameraPermission(context) ||
                                (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                                        (!CommonMethod.checkExternalStoragePermission(context) || !CommonMethod.checkInternalStoragePermission(context)))) {
                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            mUploadMessage.onReceiveValue(new Uri[0]);
                            mUploadMessage = null;
                            return;
                        }
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            CommonMethod.printLog(context, "photo " + ex.getMessage());
                        }
                        // API 23 and below hand the camera a file URI to the private temp file; if
                        // that file could not be made, the camera gets a plain capture intent with
                        // no output target.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            if (photoFile != null) {
                                photoURI = Uri.fromFile(photoFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            }else {
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            }
                        }else{
                            photoFile = null;
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
                            // Newer versions insert an empty JPEG row in the shared images
                            // collection and let the camera write to that content URI;
                            // imageSelected detects this case by photoFile being null.
                            photoURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
                            grantUriPermission( context.getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                    } else if (options[item].equals(getString(R.string.pick_pdf))) {
                        // The PDF option uses the same permission gate as the camera option.
                        if (!CommonMethod.checkCameraPermission(context) ||
                                (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                                        (!CommonMethod.checkExternalStoragePermission(context) || !CommonMethod.checkInternalStoragePermission(context)))) {
                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            mUploadMessage.onReceiveValue(new Uri[0]);
                            mUploadMessage = null;
                            return;
                        }
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_GET_CONTENT);
                        intent2.setType("application/pdf");
                        // The PDF picker uses its own request code, 10001, so onActivityResult
                        // sends its result to pdfFileSelected and not to the image handling.
                        startActivityForResult(intent2, 10001);
                        return;
                    }

                    else if (options[item].equals(getString(R.string.choose_from_gallery))) {
                        if (!CommonMethod.checkCameraPermission(context) ||
                                (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                                (!CommonMethod.checkExternalStoragePermission(context) || !CommonMethod.checkInternalStoragePermission(context)))) {
                            if (!CommonMethod.hasPermissions(context, Constants.PERMISSIONS)) {
                                requestPermissions(Constants.PERMISSIONS, 1);
                            }
                            mUploadMessage.onReceiveValue(new Uri[0]);
                            mUploadMessage = null;
                            return;
                        }
                        intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    else {
                        // The cancel item answers with an empty array; any other unmatched label
                        // just returns.
                        if (options[item].equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                            mUploadMessage.onReceiveValue(new Uri[0]);
                            mUploadMessage = null;
                        }
                        return;
                    }
                    // Camera and gallery share request code 101 and are told apart later in
                    // imageSelected.
                    startActivityForResult(intent, 101);
                }
            });
            builder.show();
        }
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getSideMenuCount() {
            // Posts a SocketReload event for EventBus subscribers elsewhere in the app to act on.
            EventBus.getDefault().post(new SocketReload());
        }

        @JavascriptInterface
        public void getTopicDetails(final String topic_id, final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example, topic "57" titled "Roof" shows as "[#57] Roof".
                    toolbar.setTitle("[#" + topic_id + "] " + title);
                }
            });
        }

        @JavascriptInterface
        public void getJobDetail(final String job_number, final String job_name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle("[#" + job_number + "] " + job_name);
                }
            });
        }

        @JavascriptInterface
        public void setHomepage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(getString(R.string.projectplus));
                }
            });
        }

        @JavascriptInterface
        public void getpunchdata() {
            // Posts a PunchStatus event for EventBus subscribers to act on.
            EventBus.getDefault().post(new PunchStatus());
        }

        @JavascriptInterface
        public void getdownloadpdf(String urladd) {

            System.out.println("urlllll"+urladd);

            // The page supplies the URL; the file is saved to the public Downloads folder as MI_
            // plus a ddMMyyyy_HHmmss timestamp and .pdf.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urladd));
            request.allowScanningByMediaScanner();
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
            String imageFileName = "MI_" + timeStamp + ".pdf";
            // 1 is DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the
            // notification stays after the download finishes.
            request.setNotificationVisibility(1);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, imageFileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            long downloadId = manager.enqueue(request);
            Toast.makeText(context, getString(R.string.dowloading_file), Toast.LENGTH_LONG).show();

            // The returned id is what the completion receiver matches on before it opens the file.
            viewPdfWhenDownloaded(ProjectplusActivity.this, manager, downloadId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result that is not RESULT_OK still answers the pending callback with an empty array,
        // so the page's chooser finishes.
        switch (requestCode) {
            case 10001:
                if (resultCode == RESULT_OK) {
                    pdfFileSelected(resultCode, intent);
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(new Uri[0]);
                    }
                }
                break;
            case 101:
                CommonMethod.printLog(context, "photo result" + resultCode+ "   " + intent+ "   " + mUploadMessage+ "    " + new Uri[0]);
                if (resultCode == RESULT_OK) {
                    imageSelected(resultCode, intent);
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(new Uri[0]);
                    }
                }
                break;
        }
    }

    public File rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // Rotates the whole bitmap with filtering, then overwrites photoFile in place as JPEG at
        // quality 70 and returns that same File.
        matrix.postRotate(angle);
        Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        FileOutputStream fos = null;
        try {
            try {
                //write the bytes in file
                fos = new FileOutputStream(photoFile);
                // The bitmap is compressed.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photoFile;
    }

    public class AppWebViewClient extends WebViewClient {
        /**
         * One progress bar is shown when the client is built and hidden after each page finishes.
         */
        private final ProgressBar progressBar;

        public AppWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any link followed while offline is replaced by the bundled connect page.
            if (!CommonMethod.isOnline(context)) {
                mywebView.loadUrl("file:///android_asset/connect.html");
                return true;
            }
            // Only the two hosts webView() builds its URLs from stay inside this view.
            if (url.startsWith("https://admin.selnenor.com/") || url.startsWith("https://eu.selnenor.com/")) {
                return false;
            }
            // Other sites open in the browser, away from this view's "app" bridge.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            // Returning true even when no app can open the link keeps the WebView from loading it.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }


    public void imageSelected(int resultCode, Intent intent) {
        CommonMethod.printLog(context, "photo2 " + photoFile + "  " + photoURI + "   " + intent+ "   ");
        // Case 1, a camera shot on a newer API: no file was made and the camera returns no data,
        // so the MediaStore URI prepared before capture is delivered as it is.
        if (photoFile == null && photoURI != null && (intent == null || intent.getData() == null)) {
            Intent intent1 = new Intent();
            intent1.setData(photoURI);
            mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent1));
            mUploadMessage = null;
            return;
        }

        else if ((intent == null || intent.getData() == null) && photoFile != null) {
            Bitmap myBitmap = null;
            // 999 matches no orientation case, so if EXIF reading fails the image is delivered
            // unrotated.
            int orientation = 999;
            try {
                ExifInterface ei = new ExifInterface(photoFile.getAbsolutePath());
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);


                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    photoFile = rotateImage(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    photoFile = rotateImage(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                     photoFile = rotateImage(myBitmap, 270);
                     break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
            }
            Intent intent1 = new Intent();
            intent1.setData(Uri.fromFile(photoFile));
            intent = intent1;
        }
        // Runs when the result carries data while photoFile is still set. The same EXIF rotation
        // is applied, and the delivered URI is replaced by photoFile's.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && intent != null && intent.getData() != null && photoFile!=null){
            Bitmap myBitmap = null;
            int orientation = 999;
            try {
                ExifInterface ei = new ExifInterface(photoFile.getAbsolutePath());
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);


                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    photoFile = rotateImage(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    photoFile = rotateImage(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    photoFile = rotateImage(myBitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
            }
            Intent intent1 = new Intent();
            intent1.setData(Uri.fromFile(photoFile));
            intent = intent1;
        }
        CommonMethod.printLog(context,"version codes"+Build.VERSION.SDK_INT);
        // The callback may already have been answered and cleared, in which case nothing is
        // delivered.
        if (mUploadMessage == null) {
            return;
        }

        // parseResult builds the URI array from the result intent, here either the picker's data
        // or the rebuilt file URI.
        mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        mUploadMessage = null;

    }

    public void pdfFileSelected(int resultCode, Intent intent) {
        // Expects a pending callback; it is cleared after its one delivery.
        mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        mUploadMessage = null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                } else {
                    // Permission denied: offer to open the app settings
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.please_allow_external_storage_permission))
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.app_setting), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                        intent.setData(uri);
                                        context.startActivity(intent);
                                    }
                                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears any notifications this app posted under ids 1 and 2 each time the screen becomes
        // visible.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1);
            notificationManager.cancel(2);
        }
    }

    public boolean canGoBack() {
        // Returns false, not throwing, when the view has not been set yet.
        if (mywebView != null && mywebView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }
}
