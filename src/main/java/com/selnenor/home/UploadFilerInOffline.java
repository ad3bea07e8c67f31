/*
 * Uploads locally queued log entries to the server in the background, then updates the app's
 * online status and may start a follow-up status check. doInBackground reads the unsynced LogData
 * and EnteredNewSiteLogData rows from SQLiteAdapter. It sends each row as its own multipart POST
 * with the employee credentials and any attached files, and deletes the row when the parsed server
 * code is 0 or 1. onPreExecute must run first, because the quick-login path reads the preferences
 * it opens. onPostExecute turns the Integer result into an online status, an alert or file
 * cleanup, posts an AppStatus event and may chain GetLastLogStatusTask or SignOutAsyncTask.
 */
package com.selnenor.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppStatus;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.SignOutAsyncTask;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Integer result is -1 when the device is offline or a request fails, 2 when the server
 * answers code 2, and 0 otherwise. doInBackground never reads the String arguments passed to
 * execute, so callers pass a placeholder such as an empty string.
 */
public class UploadFilerInOffline extends AsyncTask<String, Void, Integer> {

    /**
     * Each constructor sets this to the instance itself, so code holding the field reaches the
     * running task.
     */
    public UploadFilerInOffline thisObject;
    /**
     * Starts false. onPostExecute sets it to true when the LogData snapshot taken at the start of
     * the run held at least one row.
     */
    boolean refreshHome = false;
    /**
     * Hold the file paths resolved for the most recent single-file log. Each such log overwrites
     * savedImage, but compressedImage is set only for non-audio logs whose version code is not
     * "0", so it can still point to an earlier log's file. onPostExecute passes both to
     * DeleteFiles.
     */
    File compressedImage, savedImage;
    /**
     * A snapshot of the unsynced LogData rows, read once at the start of doInBackground. It is not
     * refreshed as rows are deleted, so the sizes checked in onPostExecute describe the queue as
     * it was before the upload.
     */
    ArrayList<LogData> logDatas;
    /**
     * A snapshot of the unsynced EnteredNewSiteLogData rows, taken together with logDatas. The
     * second upload loop walks it after the LogData loop finishes.
     */
    ArrayList<EnteredNewSiteLogData> enteredNewSiteLogData;
    /**
     * One stream shared by both file-upload paths. Each path closes it and sets it back to null
     * after copying. The single-file path tests it for null to decide whether to write a file part
     * at all.
     */
    FileInputStream fileInputStream = null;
    /**
     * When true, doInBackground replaces the credentials from the user info row with those stored
     * for the switched employee. onPostExecute resets it to false once the quick-login follow-up
     * has run.
     */
    Boolean isfromQuicklogin = false;
    String logInOut;
    /**
     * The credential fields are filled once near the start of doInBackground. Both upload loops
     * then reuse them unchanged for every request in the run.
     */
    private String employeeNumber, companyServerName, md_id, reg_pin, phone_number, imageType, log_out, timestamp, serverRespose;
    /**
     * Defaults to an empty string. doInBackground also turns a null country code into "", because
     * DataOutputStream.writeBytes throws a NullPointerException on null.
     */
    String countrycode = "";
    private String nkey;
    private LastLogCompleteListener lastlogCompleteListener;
    private AppSession appSession;
    private Uri fileuri;
    private ProgressDialog progressDialog;
    private Bitmap signatureBitmap = null;
    /**
     * Must be an Activity for onPostExecute to show its alert. With any other Context, the cast
     * there throws ClassCastException and the registration-reset branch runs instead.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private SelneNorData selneNorData;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    /**
     * When false, onPostExecute skips both follow-up tasks. Only the second constructor can set it
     * to false.
     */
    private boolean lastLogStatus;
    /**
     * Stays null until onPreExecute opens the "switch_preference" file. The quick-login code in
     * doInBackground and onPostExecute reads it, so the task must be started with execute and not
     * by calling doInBackground directly.
     */
    private SharedPreferences offlineprefrence;
    private SharedPreferences.Editor offlineditor;
    private LogStatusInfo logStausData;
    SQLiteAdapter mySQLiteAdapter;
    /**
     * The file paths parsed from the current log's multi-attachment string, rebuilt for every
     * LogData row.
     */
    ArrayList<String> storedArrayList;
    ArrayList<File> compressedArrayList = new ArrayList<>();
    ArrayList<String> multiple_str_al = new ArrayList<>();
    String empTitle;
    String versionCode = "";
    /**
     * The current log's multi-attachment string, or "" when it has none. After the loop it holds
     * the value from the last log processed, and onPostExecute checks it to decide whether to call
     * DeleteMultiFiles.
     */
    String multiattachmentdata = "";
    /**
     * Sized to the number of parsed attachment paths for each multi-attachment log. It holds the
     * File objects that are streamed into the request.
     */
    File[] sourceFile;
    int type;
    CountDownTimer countDownTimer;

    /**
     * A plain sync: no quick-login handling, and lastLogStatus is true, so onPostExecute always
     * ends by starting a follow-up task.
     */
    public UploadFilerInOffline(Context context, LastLogCompleteListener lastlogCompleteListener) {
        this.context = context;
        selneNorData = ((SelneNorData) context.getApplicationContext());
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
        this.lastlogCompleteListener = lastlogCompleteListener;
        thisObject = this;
        appSession = new AppSession(context);
        lastLogStatus = true;
    }

    /**
     * Same as the first constructor, except that the caller decides through lastlog whether
     * onPostExecute starts a follow-up task.
     */
    public UploadFilerInOffline(Context context, LastLogCompleteListener lastlogCompleteListener, boolean lastlog) {
        this.context = context;
        lastLogStatus = lastlog;
        selneNorData = ((SelneNorData) context.getApplicationContext());
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        this.lastlogCompleteListener = lastlogCompleteListener;
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
        thisObject = this;
        appSession = new AppSession(context);
    }

    /**
     * The quick-login variant. Credentials are read from the switch preferences and the employee
     * tables, and after the upload onPostExecute may sign out instead of fetching the last log
     * status.
     */
    public UploadFilerInOffline(Context context, Boolean isfromQuicklogin, LastLogCompleteListener lastlogCompleteListener) {
        this.context = context;
        selneNorData = ((SelneNorData) context.getApplicationContext());
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
        this.lastlogCompleteListener = lastlogCompleteListener;
        this.isfromQuicklogin = isfromQuicklogin;
        thisObject = this;
        appSession = new AppSession(context);
        lastLogStatus = true;
    }

    /**
     * Both queues are read before the online check on purpose. onPostExecute calls size() on them
     * even when the task returns -1 for being offline, and would fail on null lists if the reads
     * came later. The LogData rows are uploaded first, then the entered-new-site rows, each as a
     * separate POST.
     */
    @Override
    protected Integer doInBackground(String... params) {
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        logDatas = mySQLiteAdapter.getUnSyncLogData();
        enteredNewSiteLogData = mySQLiteAdapter.getUnSyncEnteredNewSiteLogData();
        // An offline device returns -1 before the syncing flag is set. onPostExecute maps -1 to
        // online status 2.
        if (!CommonMethod.isOnline(context))
            return -1;
        // Marks a sync as running. Several paths below return early without clearing the flag, and
        // onPostExecute clears it again whatever the result.
        selneNorData.setSyncing(true);
        CommonMethod.printLog(context, "uploadfileofflineeeeee" + logDatas.size());
        // Stays 0 unless an exception in the LogData loop sets it to -1. Non-200 responses, parse
        // failures and code 2 return directly and never touch it.
        Integer integer = 0;
        // upload the unsynced logs to the server
        if (logDatas.size() > 0 || enteredNewSiteLogData.size() > 0) {
            // The default credentials come from the stored user info row. The quick-login block
            // below may replace all of them.
            UserInfoData obj = mySQLiteAdapter.getuserInfodata();
            employeeNumber = obj.getEmployeeNo();
            companyServerName = obj.getServerName();
            md_id = obj.getMdId();
            reg_pin = obj.getRegPin();
            phone_number = obj.getMobilenumber();
            countrycode = obj.getCountryCode();
            // The nkey comes from CommonMethod unless the quick-login block overrides it with the
            // employee row's own value.
            nkey = CommonMethod.getnKey(context);
            if (countrycode == null) {
                countrycode = "";
            }
            // Quick login uses the employee number saved in the switch preferences. It uses that
            // number together with "emp_server" to look up the company, keys, phone and country
            // code in the employee table.
            if (isfromQuicklogin) {
                employeeNumber = offlineprefrence.getString("EmployeeNumber", "");
                CommonMethod.printLog(context, "isfromQuicklogin offline servernameee " + offlineprefrence.getString("emp_server", ""));
                EmpLoginDetailss employeeLoginDetails = mySQLiteAdapter.employeecompany(employeeNumber, offlineprefrence.getString("emp_server", ""));
                companyServerName = employeeLoginDetails.getServername();
                md_id = employeeLoginDetails.getEmp_mdid();
                reg_pin = employeeLoginDetails.getEmp_regpin();
                phone_number = employeeLoginDetails.getEmpphn_number();
                nkey = employeeLoginDetails.getEmp_nkey();
                countrycode = employeeLoginDetails.getCountrycode();
                if (countrycode == null) {
                    countrycode = "";
                }
                // Looks up the base-URL row for the same employee and server. Its "yes"/other flag
                // is written to IS_UK_SERVER before any request URL is built in the loops below.
                EmpLoginDetailss baseUrlDetails = mySQLiteAdapter.getbaseurl(employeeNumber, offlineprefrence.getString("emp_server", ""));
                CommonMethod.printLog(context, "isfromQuicklogin baseurllll " + baseUrlDetails.getBaseurl_isuk());
                // store whether this employee uses the UK server
                if (baseUrlDetails.getBaseurl_isuk().equalsIgnoreCase("yes")) {
                    editor.putBoolean("IS_UK_SERVER", true);
                } else {
                    editor.putBoolean("IS_UK_SERVER", false);
                }
                editor.apply();
                CommonMethod.printLog(context, "isfromQuicklogin companyServerName " + companyServerName + " employeeNumber " + employeeNumber + " mdid " + md_id + " phone_number " + phone_number);
            }
            // Each log gets its own connection, its own boundary and its own server answer. A row
            // is deleted only after its answer is parsed.
            if (logDatas != null) {
                // send each unsynced log as a multipart request
                for (LogData log : logDatas) {
                    CommonMethod.printLog(context, "offlineee logs size " + logDatas.size());
                    // A timestamp that converToUTC cannot convert removes the row from the queue
                    // without uploading it. The same case in the second loop keeps the row
                    // instead.
                    String timediffer = CommonMethod.converToUTC(log.timeStamp);
                    if (timediffer == null) {
                        mySQLiteAdapter.deleteSyncJob(log.timeStamp);
                        continue;
                    }
                    CommonMethod.printLog(context, "offlineee timestaamp " + log.timeStamp + "   " + timediffer);
                    timediffer = timediffer.replace(" ", " ");
                    // Turns URL-encoded spaces back into real spaces, because these values are
                    // written as raw multipart text and not as URL parameters.
                    log.userAction = log.userAction.replace("%20", " ");
                    String model = Constants.DEVICE_MODEL.replace("%20", " ");
                    // These guards exist because every field below goes through
                    // DataOutputStream.writeBytes or String.getBytes, and either would throw
                    // NullPointerException on null. That exception would abort the request for
                    // this log.
                    if (log.imageType == null) {
                        log.imageType = "";
                    }
                    if (log.gps_signal == null) {
                        log.gps_signal = "";
                    }
                    if (log.autoPunch == null) {
                        log.autoPunch = "";
                    }
                    if (log.checklist == null) {
                        log.checklist = "";
                    }
                    if (log.checklist_type == null) {
                        log.checklist_type = "";
                    }
                    if (log.localAppSettings == null) {
                        log.localAppSettings = "";
                    }
                    if (log.available_schid == null) {
                        log.available_schid = "";
                    }
                    if (log.in_logid == null) {
                        log.in_logid = "";
                    }
                    if (log.nfc_serial_num == null) {
                        log.nfc_serial_num = "";
                    }
                    if (log.nfc_enc_data == null) {
                        log.nfc_enc_data = "";
                    }
                    if (log.nfc_status == null) {
                        log.nfc_status = "";
                    }
                    // A missing or "-1" job or task number is sent as "0". For example, jobNo "-1"
                    // becomes "0", while "17" is sent unchanged.
                    if (log.jobNo == null || "-1".equalsIgnoreCase(log.jobNo)) {
                        log.jobNo = "0";
                    }
                    if (log.taskNo == null || "-1".equalsIgnoreCase(log.taskNo)) {
                        log.taskNo = "0";
                    }
                    if (log.mileage == null) {
                        log.mileage = "";
                    }
                    if (log.vehicleNumber == null) {
                        log.vehicleNumber = "";
                    }
                    if (log.notes == null) {
                        log.notes = "";
                    }
                    if (log.geofence_auto == null) {
                        log.geofence_auto = "";
                    }
                    if (log.open_schid == null) {
                        log.open_schid = "";
                    }
                    if (log.noLocationAcquired == null) {
                        log.noLocationAcquired = "";
                    }
                    if (log.prompt_timestamp == null) {
                        log.prompt_timestamp = "";
                    }
                    if (log.prompt_altitude == null) {
                        log.prompt_altitude = "";
                    }
                    if (log.prompt_longitude == null) {
                        log.prompt_longitude = "";
                    }
                    if (log.prompt_latitude == null) {
                        log.prompt_latitude = "";
                    }
                    if (log.prompt_radius == null) {
                        log.prompt_radius = "";
                    }
                    if (log.prompt_speed == null) {
                        log.prompt_speed = "";
                    }
                    if (log.break_list == null) {
                        log.break_list = "";
                    }

                    // This relative file name is joined below with a storage folder chosen by file
                    // type and version code. It is used only when the log has no multi-attachment
                    // list.
                    String imageName = log.imagePath;

                    if (log.multiattachment == null) {
                        multiattachmentdata = "";
                    } else {
                        multiattachmentdata = log.multiattachment;
                    }

                    // Treats a missing version code as "0", which selects the external-storage
                    // locations in the path code below.
                    if (log.versionCode == null) {
                        log.versionCode = "0";
                    }

                    CommonMethod.printLog(context, "break list" + log.break_list);
                    CommonMethod.printLog(context, " multiattachmentdata " + multiattachmentdata);

                    // Turns a list-shaped string into paths. For example, "[/d/a.jpg, /d/b.jpg]"
                    // loses its brackets, splits on commas into "/d/a.jpg" and " /d/b.jpg", and
                    // the leading space is trimmed when each File is built.
                    String value = multiattachmentdata.replace("[", "");
                    value = value.replace("]", "");
                    List<String> items = Arrays.asList(value.split(","));
                    storedArrayList = new ArrayList<String>(items);

                    CommonMethod.printLog(context, "uploadfilerinoffline storedArrayList " + storedArrayList + "  " + storedArrayList.isEmpty() + multiattachmentdata + "  " + log.timeStamp);

                    // Declared outside the try so that the finally block can disconnect it whether
                    // the upload succeeds, returns early or throws.
                    HttpURLConnection connection = null;
                    try {
                        String lineEnd = "\r\n";
                        String twoHyphens = "--";
                        // A new boundary per request, for example "*****123456*****" when
                        // currentTimeMillis returns 123456. The same string must appear in the
                        // Content-Type header and on every part separator.
                        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

                        // Both loops post to the same offline upload URL, built from the company
                        // server name resolved above.
                        String urlString = new ServiceCall(context).getOfflinePictureUloadURL(companyServerName);
                        URL url = new URL(urlString);
                        CommonMethod.printLog(context, "offlineasynctaskurl urlString " + urlString);

                        // The Firebase Performance wrapper returns an instrumented connection, so
                        // the cast back to HttpURLConnection is still needed before setting
                        // request options.
                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);

                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                        // The boundary declared here must match the one written before each part,
                        // or the server cannot split the body into fields.
                        connection.setRequestProperty("Content-Type",
                                "multipart/form-data; boundary=" + boundary);

                        // The body is streamed straight into the connection. Nothing is sent as
                        // URL parameters.
                        OutputStream outputStream = connection.getOutputStream();
                        DataOutputStream request = new DataOutputStream(outputStream);


                        // A non-empty multi-attachment string sends every listed file under
                        // "uploaded_file[]". Otherwise at most one file is sent under
                        // "uploaded_file".
                        if (!multiattachmentdata.isEmpty()) {

                            CommonMethod.printLog(context, " uploadfilerinOffline multiattachhh elsee  " + storedArrayList.size());
                            imageNames.clear();
                            // Builds one File per parsed path, in list order, and adds it to
                            // imageNames as well.
                            sourceFile = new File[storedArrayList.size()];
                            for (int i = 0; i < storedArrayList.size(); i++) {
                                sourceFile[i] = new File(storedArrayList.get(i).trim());
                                // imageNames is a field shared by all logs in this run, not a
                                // local list. It is cleared at the start of each multi-attachment
                                // log and after each server answer.
                                imageNames.add(sourceFile[i]);
                            }

                            // Each attachment becomes its own part with a file name, an image
                            // content type, a binary transfer encoding and a blank line before the
                            // raw bytes. Every part, the image ones included, then ends with CRLF.
                            for (int i = 0; i < imageNames.size(); i++) {
                                CommonMethod.printLog(context, " uploadfilerinOffline multiattachhh in for loop22 " + imageNames.size() + " " + imageNames.get(i).getName());

                                sourceFile[i] = imageNames.get(i);
                                fileInputStream = new FileInputStream((sourceFile[i]));
                                request.writeBytes(twoHyphens + boundary + lineEnd);
                                String sou = "Content-Disposition: form-data; name=\"" + "uploaded_file[]" + "\"; filename=\""
                                        + imageNames.get(i).getName() + "\"" + lineEnd;
                                request.writeBytes(sou);
                                request.writeBytes("Content-Type: image/jpeg " + lineEnd);
                                request.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                                request.writeBytes(lineEnd);

                                // create a buffer of maximum size
                                int bytesAvailable = fileInputStream.available();
                                // Copies in chunks of at most 1 MiB. For a 2,621,440-byte file,
                                // the reads are 1,048,576, 1,048,576 and 524,288 bytes.
                                // available() then returns 0, so read is asked for 0 bytes,
                                // returns 0, and the loop ends.
                                int maxBufferSize = 1024 * 1024;
                                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                byte[] buffer = new byte[bufferSize];
                                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                                while (bytesRead > 0) {
                                    request.write(buffer, 0, bufferSize);
                                    bytesAvailable = fileInputStream.available();
                                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                }
                                request.writeBytes(lineEnd);
                                // Setting the field back to null matters, because the single-file
                                // path checks it for null to tell whether it opened a file itself.
                                fileInputStream.close();
                                fileInputStream = null;
                            }
                        } else {

                            CommonMethod.printLog(context, "uploadfilerinOffline" + " multiattachmentdata" + multiattachmentdata + " logData.versionCode " + log.versionCode);

                            // An empty or missing name opens no file. The check at the end of this
                            // branch then finds a null stream and writes no file part, but the
                            // text fields are still sent.
                            if (imageName == null || imageName.equals("")) {

                            } else {

                                String path;
                                // Audio files come from the app's files folder when the version
                                // code is not "0", otherwise from the external storage root.
                                // Images come from files/Images, with a second copy path directly
                                // in files, or from the public Pictures folder when the version
                                // code is "0".
                                if (log.imageType.equalsIgnoreCase("audio")) {
                                    if (!log.versionCode.equalsIgnoreCase("0")) {
                                        path = context.getFilesDir().getAbsolutePath() + "/" + imageName;
                                        savedImage = new File(path);
                                    } else {
                                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageName;
                                        savedImage = new File(path);
                                    }
                                } else {
                                    if (!log.versionCode.equalsIgnoreCase("0")) {
                                        String file_path = context.getFilesDir() + "/Images/";
                                        File file = new File(file_path);
                                        path = file.getPath() + File.separator + imageName;
                                        savedImage = new File(path);
                                        String paths = context.getFilesDir().getAbsoluteFile() + "/" + imageName;
                                        compressedImage = new File(paths);

                                    } else {

                                        String dirname = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                        File file = new File(dirname);
                                        String path1 = file.getPath() + File.separator + imageName;
                                        savedImage = new File(path1);
                                    }
                                }
                                CommonMethod.printLog(context, "FILEnAMEeeeeeeee " + imageName);
                                CommonMethod.printLog(context, "offlineConstr " + String.valueOf(savedImage));
                                // A missing file is only logged. The stream stays null, so the log
                                // is uploaded without a file part instead of being dropped.
                                try {
                                    fileInputStream = new FileInputStream(savedImage);
                                } catch (FileNotFoundException c) {
                                    CommonMethod.printLog(context, "FILEnAME " + imageName + " error " + c.getMessage());
                                    c.printStackTrace();
                                }
                            }

                            // A file part is written only when a stream was opened and still
                            // reports bytes. An existing but empty file therefore sends no file
                            // part.
                            if (fileInputStream != null && fileInputStream.available() > 0 && !fileInputStream.equals("")) {
                                request.writeBytes(twoHyphens + boundary + lineEnd);
                                // The file name sent here is log.imagePath, the same relative name
                                // used to build the local path, not the full path on the device.
                                String sou = "Content-Disposition: form-data; name=\"" + "uploaded_file\"; filename=\""
                                        + log.imagePath + "\"" + lineEnd;

                                request.writeBytes(sou);
                                request.writeBytes("Content-Type: image/jpeg " + lineEnd);
                                request.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                                request.writeBytes(lineEnd);

                                // create a buffer of maximum size
                                int bytesAvailable = fileInputStream.available();
                                int maxBufferSize = 1024 * 1024;
                                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                byte[] buffer = new byte[bufferSize];
                                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                                while (bytesRead > 0) {
                                    request.write(buffer, 0, bufferSize);
                                    bytesAvailable = fileInputStream.available();
                                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                }
                                request.writeBytes(lineEnd);
                                fileInputStream.close();
                                fileInputStream = null;
                            }
                        }

                        // The text fields follow. Each part is a boundary line, a
                        // Content-Disposition line, a Content-Type line, a blank line, the value
                        // and a CRLF. writeBytes keeps only the low eight bits of each char, so the
                        // free-text vehicle number and notes are written as UTF-8 bytes.
                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "paid_break_status" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        // break_list is sent under the field name paid_break_status.
                        request.writeBytes(log.break_list);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "log_in_out" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        // log_in_out carries the user action, with URL-encoded spaces already
                        // turned back into spaces above.
                        request.writeBytes(log.userAction);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "employee_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(employeeNumber);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "md_id" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(md_id);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "reg_pin" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(reg_pin);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "phone_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(phone_number);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "country_code" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(countrycode);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "nkey" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(nkey);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "image_type" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.imageType);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "log_id" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        // Appending "" turns logId into its string form for writeBytes.
                        request.writeBytes(log.logId + "");
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "job_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.jobNo);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "task_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.taskNo);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "latitude" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.userLatitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "longitude" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.userLongitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "radius" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.radius);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "mileage" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.mileage);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "vehiclenum" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.write(log.vehicleNumber.getBytes("UTF-8"));
                        CommonMethod.printLog(context, "Upload file offline " + log.vehicleNumber);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "offline_timestamp" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        // offline_timestamp sends the UTC string from converToUTC, not the raw
                        // stored timestamp. The raw timestamp remains the key used to delete the
                        // row.
                        request.writeBytes(timediffer);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "notes" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.write(log.notes.getBytes("UTF-8"));
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "signal_data" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.gps_signal);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "auto_punch" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.autoPunch);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "geofence_auto" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.geofence_auto);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "checklist_data" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.checklist + "");
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "checklist_type" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.checklist_type + "");
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "operating_system" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(Constants.OPERATING_SYSYTEM);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "os_version" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(Constants.OPERATING_VERSION);
                        request.writeBytes(lineEnd);


                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "device_model" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(model);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "app_version" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(Constants.APP_VERSION);
                        request.writeBytes(lineEnd);


                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "accuracy" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        // The accuracy field is always the literal "android". No accuracy value is
                        // read from the log.
                        request.writeBytes("android");
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "local_app_settings" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.localAppSettings);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "log_in_id" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        // The schedule fields do not use matching names: log_in_id carries
                        // in_logid, schedule_id carries available_schid, and available_schedule_id
                        // carries open_schid.
                        request.writeBytes(log.in_logid);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "schedule_id" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.available_schid);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "available_schedule_id" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.open_schid);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "no_location_acquired" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.noLocationAcquired);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_vertical_accuracy" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        // prompt_vertical_accuracy is filled from prompt_altitude. The other
                        // prompt_ fields map to the fields of the same name.
                        request.writeBytes(log.prompt_altitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_timestamp" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_timestamp);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_speed" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_speed);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_latitude" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_latitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_longitude" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_longitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_radius" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_radius);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "nfc_serial_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.nfc_serial_num);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "nfc_data" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.nfc_enc_data);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "nfc_status" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.nfc_status);
                        request.writeBytes(lineEnd);
                        // The closing delimiter is the boundary with "--" on both sides, and it
                        // ends the multipart body.
                        request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                        // getResponseCode completes the request and reads the status line.
                        // Everything written above has to be in the stream before this first call.
                        CommonMethod.printLog(context, "OFFLINE RESPONSE " + connection.getResponseCode() + " nfcdataaa  " + log.nfc_status + "  " + log.nfc_serial_num + "  " + log.timeStamp);
                        // Any status other than 200 ends the whole run with -1, leaving this log
                        // and all later ones queued. The getInputStream call here typically throws
                        // on an error status, and the inner catch only logs that.
                        if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                            CommonMethod.printLog(context, "OFFLINE RESPONSEeeee " + connection + "\n");
                            try {
                                InputStream responseStream = connection.getInputStream();
                                responseStream.close();
                                request.flush();
                                request.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonMethod.printLog(context, "OFFLINE RESPONSE Exception " + connection + "   " + e.getMessage());
                            }
                            return -1;
                        }

                        // The response body is collapsed into one string and parsed by
                        // LasLogStatusParsing. The tsm_response value decides what happens to the
                        // row.
                        InputStream responseStream = connection.getInputStream();
                        final String result = convertStreamToString(responseStream);
                        CommonMethod.printLog(context, "OFFLINE RESPONS ImageResponseoffline result " + result + "\n" + connection.getResponseCode() + " \n" + log.imageType);

                        responseStream.close();
                        request.flush();
                        request.close();
                        int responseCode;
                        // An unparseable response ends the run with -1 and keeps this log and all
                        // later ones queued.
                        try {
                            LasLogStatusParsing statusParser = new LasLogStatusParsing();
                            logStausData = statusParser.getData(result);
                            responseCode = logStausData.getTsm_response();
                        } catch (Exception e) {
                            CommonMethod.printLog(context, "OFFLINE RESPONSE int exeception " + e.getMessage());
                            return -1;
                        }
                        // Empties the shared attachment list after every parsed answer, so the
                        // next multi-attachment log starts with its own files only.
                        imageNames.clear();
                        // Codes 0 and 1 delete the row by its timestamp. Code 2 stops the run and
                        // returns 2. Any other code keeps the row queued and moves on to the next
                        // log.
                        if (responseCode == 0 || responseCode == 1) {
                            // the server accepted the log, so remove it from the local queue
                            mySQLiteAdapter.deleteSyncJob(log.timeStamp);
                        } else if (responseCode == 2) {
                            return responseCode;
                        }
                    } catch (Exception ex) {
                        // An exception while uploading one log marks the run as -1 but carries on
                        // with the next log. The unfinished row stays in the queue.
                        ex.printStackTrace();
                        CommonMethod.printLog(context, "uploadfilerinoffline exception " + ex.getMessage());
                        integer = -1;
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }// Log for Loop
            }//ArrayList<LogData> logs is not null


            // The second queue is posted to the same URL with the same credentials. It carries
            // only text fields, with no file parts.
            if (enteredNewSiteLogData != null) {
                for (EnteredNewSiteLogData log : enteredNewSiteLogData) {
                    // An unconvertible timestamp skips the row without deleting it, so it is tried
                    // again on the next run.
                    String timediffer = CommonMethod.converToUTC(log.timeStamp);
                    if (timediffer == null) {
                        continue;
                    }
                    timediffer = timediffer.replace(" ", " ");
                    log.userAction = log.userAction.replace("%20", " ");
                    String model = Constants.DEVICE_MODEL.replace("%20", " ");
                    // Here a missing job or task number becomes an empty string. "-1" is not
                    // mapped to "0" as in the first loop.
                    if (log.jobNo == null) {
                        log.jobNo = "";
                    }
                    if (log.taskNo == null) {
                        log.taskNo = "";
                    }
                    if (log.userAction == null) {
                        log.userAction = "";
                    }

                    if (log.timeStamp == null) {
                        log.timeStamp = "";
                    }

                    if (log.localAppSettings == null) {
                        log.localAppSettings = "";
                    }

                    if (log.logIncrementId == null) {
                        log.logIncrementId = "";
                    }

                    if (log.prompt_timestamp == null) {
                        log.prompt_timestamp = "";
                    }
                    if (log.prompt_altitude == null) {
                        log.prompt_altitude = "";
                    }
                    if (log.prompt_longitude == null) {
                        log.prompt_longitude = "";
                    }
                    if (log.prompt_latitude == null) {
                        log.prompt_latitude = "";
                    }
                    if (log.prompt_radius == null) {
                        log.prompt_radius = "";
                    }
                    if (log.prompt_speed == null) {
                        log.prompt_speed = "";
                    }

                    HttpURLConnection connection = null;
                    try {
                        String lineEnd = "\r\n";
                        String twoHyphens = "--";
                        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

                        String urlString = new ServiceCall(context).getOfflinePictureUloadURL(companyServerName);
                        URL url = new URL(urlString);

                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setDoInput(true);

                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                        connection.setRequestProperty("Content-Type",
                                "multipart/form-data; boundary=" + boundary);

                        OutputStream outputStream = connection.getOutputStream();
                        DataOutputStream request = new DataOutputStream(outputStream);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "log_in_out" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.userAction);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "employee_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(employeeNumber);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "md_id" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(md_id);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "reg_pin" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(reg_pin);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "phone_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(phone_number);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "country_code" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(countrycode);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "nkey" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(nkey);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_vertical_accuracy" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_altitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_timestamp" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_timestamp);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_speed" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_speed);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_latitude" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_latitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_longitude" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_longitude);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "prompt_radius" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.prompt_radius);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "job_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.jobNo);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "task_number" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.taskNo);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "offline_timestamp" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(timediffer);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "operating_system" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(Constants.OPERATING_SYSYTEM);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "os_version" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(Constants.OPERATING_VERSION);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "device_model" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(model);
                        request.writeBytes(lineEnd);

                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "app_version" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(Constants.APP_VERSION);
                        request.writeBytes(lineEnd);


                        request.writeBytes(twoHyphens + boundary + lineEnd);
                        request.writeBytes("Content-Disposition: form-data; name=\"" + "local_app_settings" + "\"" + lineEnd);
                        request.writeBytes("Content-Type: text/plain" + lineEnd);
                        request.writeBytes(lineEnd);
                        request.writeBytes(log.localAppSettings);
                        request.writeBytes(lineEnd);

                        // A 200 status falls through to read and parse the body. Any other status
                        // returns -1 and leaves the rest of this queue unsent.
                        if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {

                        } else {
                            InputStream responseStream = connection.getInputStream();
                            responseStream.close();
                            request.flush();
                            request.close();
                            CommonMethod.printLog(context, "OFFLINE RESPONSE connection. execption ");
                            return -1;
                        }

                        InputStream responseStream = connection.getInputStream();
                        final String result = convertStreamToString(responseStream);
                        CommonMethod.printLog(context, "OFFLINE RESPONSE rresultes " + result);

                        responseStream.close();
                        request.flush();
                        request.close();
                        int responseCode;
                        try {
                            LasLogStatusParsing statusParser = new LasLogStatusParsing();
                            logStausData = statusParser.getData(result);
                            responseCode = logStausData.getTsm_response();
                        } catch (Exception e) {
                            CommonMethod.printLog(context, " LasLogStatusParsing execption " + e.getMessage());
                            return -1;
                        }
                        // Rows in this queue are deleted by their logIncrementId and not by
                        // timestamp. Codes other than 0, 1 and 2 keep the row queued.
                        if (responseCode == 0 || responseCode == 1) {
                            mySQLiteAdapter.deleteSyncEnteredNewSitelog(log.logIncrementId);

                        } else if (responseCode == 2) {
                            return responseCode;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return -1;
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        }
        // Reached only when neither loop returned early. onPostExecute clears the flag again in
        // every case.
        selneNorData.setSyncing(false);
        return integer;

    }


    /**
     * Reads the response line by line with the platform default charset and joins the lines
     * without separators. For example, a two-line body "{" and "}" becomes "{}". A read error is
     * logged, and whatever was read before it is returned. The stream is closed here in every
     * case.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "OFFLINE RESPONS ImageResponseoffline exce 1038" + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                CommonMethod.printLog(context, "OFFLINE RESPONS ImageResponseoffline exce" + e.getMessage());
            }
        }
        return sb.toString();
    }


    /**
     * Runs on the UI thread with the value from doInBackground. It maps 0 to online status 1, 1 or
     * 2 to an alert, and anything else to status 2. It then posts AppStatus and, when
     * lastLogStatus is true, starts one follow-up task.
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        CommonMethod.printLog(context, "uploadfilerinoffline onPostExecute resulttt " + result);

        // A full run deletes the files listed for the last multi-attachment log. When
        // Files_Available is already true, it also deletes the last single-file paths.
        if (result == 0) {
            appSession.setOnlineStatus(1);
            if (multiattachmentdata != null && !multiattachmentdata.isEmpty()) {
                // Deletes only the entries still present in imageNames, which doInBackground
                // empties after every parsed server answer.
                DeleteMultiFiles(context, imageNames);
            }

            if (appPreferences.getBoolean("Files_Available", false)) {
                // Both paths must be non-null. A run with only audio logs or only version "0"
                // image logs never sets compressedImage, so nothing is deleted then.
                if (savedImage != null && compressedImage != null) {
                    Log.e("robin path", " and " + savedImage);
                    DeleteFiles(context, compressedImage, savedImage);
                }
            }

        } else if (result == 2 || result == 1) {
            // Codes 1 and 2 show the message from getStaticMessage, but only while the Activity is
            // not finishing, so no dialog is attached to a closing window.
            try {
                CommonMethod.printLog(context, "uploadfilerinoffline resulttt " + result);
                if (!((Activity) context).isFinishing()) {
                    CommonMethod.showCustomAlertForResponse2(((Activity) context), getStaticMessage(result, context));
                }
            } catch (ClassCastException e) {
                // Reached when the context is not an Activity. The local user info table is
                // deleted and "lauchenumber" is set to -1 in the shared preferences instead of
                // showing an alert.
                SQLiteAdapter obj = SQLiteAdapter.getInstance(context);
                obj.deleteInfoTable();
                SharedPreferences mPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mPreferences.edit();
                mEditor.putInt("lauchenumber", -1);
                mEditor.apply();
            }
        } else {
            // -1, whether from being offline or from a failed request, sets online status 2.
            appSession.setOnlineStatus(2);
        }
        // Posted after every result, so listeners refresh their status display whether the sync
        // worked or not.
        EventBus.getDefault().post(new AppStatus());
        if (lastLogStatus) {
            CommonMethod.printLog(context, "status.phpUFIOF523" + lastLogStatus + " isfromquick " + isfromQuicklogin);
            // Takes the quick-login path when either snapshot was empty at the start of the run.
            // Otherwise, or without quick login, GetLastLogStatusTask runs.
            if (isfromQuicklogin && (logDatas.size() == 0 || enteredNewSiteLogData.size() == 0)) {
                CommonMethod.printLog(context, "logDatas.size()" + logDatas.size() + " enteredNewSiteLogData " + enteredNewSiteLogData.size());

                CommonMethod.printLog(context, "uploadoffline employeeNumber " + offlineprefrence.getBoolean("is_switch_user_inoffline", false));
                String employeeNumber = offlineprefrence.getString("EmployeeNumber", "");
                CommonMethod.printLog(context, "uploadoffline employeeNumber " + employeeNumber);
                // Signs out only when the switch preferences mark an offline user switch and hold
                // a non-empty employee number.
                if (offlineprefrence.getBoolean("is_switch_user_inoffline", false)) {
                    if (employeeNumber != null && !employeeNumber.isEmpty() && !employeeNumber.equalsIgnoreCase("")) {
                        new SignOutAsyncTask(context, true, true, true).execute("");
                    }
                }
                // Cleared so that later reads of this instance no longer take the quick-login
                // path.
                isfromQuicklogin = false;
            } else {
                // refreshHome only ever moves from false to true, here when the starting LogData
                // snapshot was not empty.
                if (!refreshHome) {
                    if (logDatas.size() > 0) {
                        refreshHome = true;
                    }
                }
                // Starts the status fetch with the same listener this task was given.
                new GetLastLogStatusTask(context, lastlogCompleteListener, false).execute("");
            }

        }
        // Clears the syncing flag on every result, including the early returns in doInBackground
        // that skipped doing so.
        selneNorData.setSyncing(false);

    }


    /**
     * Maps a server code to a localized message. Code 1 puts the configured employee title before
     * the text, code 3 passes it as a format argument, and code 9 and the default have fixed
     * texts. For example, code 1 with the title "Employee" gives "Employee " followed by the
     * not-approved message.
     */
    private String getStaticMessage(int response, Context context) {
        String msg;
        switch (response) {
            case 1:
                msg = empTitle + " " + context.getString(R.string.num_is_not_approved_plz_perform_registration);
                break;

            case 2:
                msg = context.getString(R.string.incrt_registration_code_plz_check_your_settings_and_retry_or_contact_your_administrator);
                break;
            case 3:
                msg = context.getString(R.string.customer_list_sync_is_off_by_administrator_plz_Add_each_of_your_company_by_clicking_plus, empTitle);
                break;
            case 9:
                msg = context.getString(R.string.text_has_been_Sent);
                break;

            default:
                msg = context.getString(R.string.server_not_responding_now_please_try_later_);

                break;
        }
        return msg;
    }




    /**
     * Runs on the UI thread before doInBackground and opens the "switch_preference" file that the
     * quick-login code reads in both later stages.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        offlineprefrence = context.getSharedPreferences("switch_preference", Context.MODE_PRIVATE);
        offlineditor = offlineprefrence.edit();
        offlineditor.apply();
    }


    /**
     * Shared by every log in one run. doInBackground fills it for each multi-attachment log and
     * empties it after each parsed answer, and onPostExecute deletes whatever it still holds.
     */
    ArrayList<File> imageNames = new ArrayList<>();

    /**
     * Builds a new File from each entry's absolute path and deletes it. The context argument is
     * not used.
     */
    public void DeleteMultiFiles(Context context, ArrayList<File> filesvalues) {
        for (int i = 0; i < filesvalues.size(); i++) {
            File file = new File(filesvalues.get(i).getAbsolutePath());
            file.delete();
        }

    }

    /**
     * Deletes both given files and then sets Files_Available to true. onPostExecute calls this
     * method only when that flag is already true.
     */
    public void DeleteFiles(Context context, File compressedImage, File writefile) {
        File file = new File(compressedImage.getAbsolutePath());
        File file1 = new File(writefile.getAbsolutePath());
        file.delete();
        file1.delete();
        editor.putBoolean("Files_Available", true);
        editor.apply();
    }
}
