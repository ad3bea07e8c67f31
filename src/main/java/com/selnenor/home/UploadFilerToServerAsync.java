/*
 * Uploads one attachment (a bitmap such as a signature or photo, an image file, or an audio
 * recording) as a multipart POST with the user's identity fields, then records the outcome in
 * shared preferences and the local database. The constructors prepare savedImage and, for images,
 * a JPEG-compressed copy in compressedImage. doInBackground uploads only when the device is online
 * and no log rows wait to sync; otherwise it returns -1. onPostExecute branches on the server's
 * tsm_response value, and every value other than 0, 1 or 3 queues an offline log row with the file
 * name. onPreExecute starts a 12-second timer that cancels an unfinished task and runs cancel(),
 * which does the same offline storage.
 */
package com.selnenor.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogEventData;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import id.zelory.compressor.Compressor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Uploading the sign, images and audio to server ASYNC
 */

public class UploadFilerToServerAsync extends AsyncTask<String, Void, Integer> {

    /**
     * Holds a Context for use by the background upload and by the main-thread callbacks. The lint
     * warning about keeping a Context in an AsyncTask is suppressed for this field.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;
    /**
     * Set by getOutputMediaFile to "MI_" plus a second-resolution time stamp plus ".jpg".
     */
    private String mImageName;
    int type;
    /**
     * Only the file name, never the full path, of the compressed image or the audio file. It is
     * stored through updateImagePath when the upload does not succeed.
     */
    private String imagepath;
    /**
     * md_id, reg_pin and phone_number are read from the stored user info in doInBackground and
     * written as form fields.
     */
    private String nkey, md_id, reg_pin, phone_number;
    private ProgressDialog progressDialog;
    private Uri fileuri;
    /**
     * Value placed in the filename attribute of the uploaded_file part.
     */
    String fileName;
    /**
     * Uncompressed source file. Audio uploads send this file directly; image uploads send
     * compressedImage instead.
     */
    private File savedImage;
    private Bitmap signatureBitmap = null;
    private String employeeNumber;
    private String imageType;
    /**
     * JPEG copy written by Compressor into the app files directory. It stays null if compression
     * throws.
     */
    private File compressedImage;
    private SharedPreferences appPreferences;
    /**
     * One editor is shared by every method. Puts stay pending until an apply() call, and
     * onPostExecute ends with one.
     */
    private SharedPreferences.Editor editor;
    /**
     * May be replaced by a fallback in doInBackground before it is sent and stored.
     */
    private String logid;
    private String serverRespose;
    /**
     * When true, every outcome path sets pout_file_uploaded to true and file_uploaded to false
     * instead of matching against the last event.
     */
    private boolean isSwitch;
    /**
     * Must not be null, because doInBackground calls isEmpty() on it and onPostExecute and cancel
     * call equals() on it. An empty value is replaced by the last event's date_time before upload.
     */
    private String timestamp;
    /**
     * Defaults to empty and is reset to empty when user info has no country code, so the form
     * field never receives null.
     */
    String countrycode = "";
    /**
     * Filled by cancel with the URL-encoded punch status of the last event.
     */
    private String logInOut;
    /**
     * Passed to ServiceCall to build the upload URL.
     */
    private String companyServerName;
    /**
     * Set only by the audio constructor. Other paths pass null to updateImagePath.
     */
    private String audioPath;
    private LastLogCompleteListener lastlogCompleteListener;
    /**
     * Forwarded to getOnlineLogData when an offline log row is queued.
     */
    private String localAppSettings = "";
    /**
     * Set to online status 2 on the offline-storage paths.
     */
    private AppSession appSession;
    SQLiteAdapter sqLiteAdapter;
    /**
     * The timer's anonymous class uses this field to reach the task's getStatus, cancel(boolean)
     * and cancel(), because "this" inside the timer refers to the timer.
     */
    public UploadFilerToServerAsync thisObject;
    /**
     * Selects a check-out row built from checkpoint data, instead of a punch row, when the file is
     * stored offline.
     */
    boolean isFromCheckPoint;

    /**
     * Builds the task for an in-memory bitmap. The bitmap is saved as a quality-50 JPEG under
     * files/Images, and Compressor then scales it to fit within 720x900 at quality 80 in the files
     * directory. All of this work runs on the thread that creates the task.
     */
    public UploadFilerToServerAsync(Context context, Bitmap bitmap,
                                    String imageType,
                                    LastLogCompleteListener lastLogCompleteListener,
                                    String logid, String timestamp, boolean isSwitch, boolean isFromCheckPoint, String appSettings) {
        this.context = context;
        this.localAppSettings = appSettings;
        this.signatureBitmap = bitmap;
        this.imageType = imageType;
        this.logid = logid;
        thisObject = this;
        this.isFromCheckPoint = isFromCheckPoint;
        this.timestamp = timestamp;
        this.isSwitch = isSwitch;
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // apply() right after edit() has nothing pending. The same editor collects the flag writes
        // made later.
        editor = appPreferences.edit();
        editor.apply();
        // storeImage returns null when the Images directory cannot be created.
        savedImage = storeImage(bitmap);

        try {
            compressedImage = new Compressor(context)
                    .setMaxWidth(720)
                    .setMaxHeight(900)
                    .setQuality(80)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(context.getFilesDir().getAbsolutePath())
                    .compressToFile(savedImage);
        } catch (IOException e) {
            // On failure compressedImage stays null, so imagepath below is left unset.
            e.printStackTrace();
        }
        File file = compressedImage;
        if (file != null) {
            imagepath = file.getName();
        }


        appSession = new AppSession(context);
        this.lastlogCompleteListener = lastLogCompleteListener;
        CommonMethod.printLog(context, "Last Log id  2" + this.logid+"   "+this.timestamp);

    }

    /**
     * Returns the integer parsed from the server's tsm_response, or -1 when offline, when unsynced
     * log rows exist, or when any upload step throws. The varargs argument is not read.
     */
    @Override
    protected Integer doInBackground(String... filepath) {

        Integer result = -1;
        SQLiteAdapter databaseReference = SQLiteAdapter.getInstance(context);
        ArrayList<LogData> unsyncLogData = databaseReference.getUnSyncLogData();

        CommonMethod.printLog(context, "ImageResponseOnline  263 timestamp "+timestamp+
                " logid "+logid+"md_id  "+md_id+
                "  regpin "+reg_pin);

        // When this check fails, the method returns -1, and onPostExecute then takes its
        // offline-storage branch.
        if (CommonMethod.isOnline(context) && unsyncLogData.size() <= 0) {

            UserInfoData userInfoData = databaseReference
                    .getuserInfodata();
            employeeNumber = userInfoData.getEmployeeNo();
            companyServerName = userInfoData.getServerName();
            md_id = userInfoData.getMdId();
            reg_pin = userInfoData.getRegPin();
            phone_number = userInfoData.getMobilenumber();
            countrycode = userInfoData.getCountryCode();
            LogEventData lastEventdata = databaseReference.getLastEvent();

            // When the most recent event is a logout, that event's date_time is marked with image
            // update "yes" before the upload starts.
            if("LOG OUT".equalsIgnoreCase(lastEventdata.getPunched_status())){
                databaseReference.isImageUpdate("yes", lastEventdata.getDate_time());
            }
            if (countrycode == null) {
                countrycode = "";
            }
            LastCheckPointData lastCheckPointData = databaseReference.getCheckPointLastEvent();
            // Falls back in stages when logid is null, "0" or empty. Example: with logid "0",
            // isSwitch true and previous_log_id "57", the result is "57". If that still yields
            // "0", a checkpoint upload takes "0" and any other upload takes the last event's log
            // id. Either value is then turned into "" by the innermost check if it is still blank
            // or "0".
            if (logid == null || logid.equalsIgnoreCase("0") || logid.equalsIgnoreCase("")) {
                if(isSwitch){
                    logid = appPreferences.getString("previous_log_id","0");
                }
                if (logid == null || logid.equalsIgnoreCase("0") || logid.equalsIgnoreCase("")) {
                    if(isFromCheckPoint){
                        logid = "0";
                    }else {
                        logid = lastEventdata.getLogId();
                    }
                    if (logid == null || logid.equalsIgnoreCase("0") || logid.equalsIgnoreCase("")) {
                        logid = "";
                    }
                }
            }
            if (timestamp.isEmpty()) {
                timestamp = lastEventdata.getDate_time();
            }
            // Audio is sent uncompressed from savedImage, and images are sent from the compressed
            // copy.
            if (imageType.equalsIgnoreCase("audio")) {
                fileName = savedImage.getName();
            } else {
                if (compressedImage != null) {
                    fileName = compressedImage.getName();
                }
            }

            FileInputStream fileInputStream = null;
            HttpURLConnection connection = null;
            try {
                if (imageType.equalsIgnoreCase("audio")) {
                    fileInputStream = new FileInputStream(savedImage);
                } else {
                    fileInputStream = new FileInputStream(compressedImage);
                }
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // The boundary uses the current millisecond count wrapped in asterisks. It is
                // repeated before every part and once more with a trailing "--" at the end.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

                // Caps each read from the file at 1 MiB.
                int maxBufferSize = 1024 * 1024;
                if (imageType.equalsIgnoreCase("audio")) {
                    fileName = savedImage.getName();
                } else {
                    if (compressedImage != null) {
                        fileName = compressedImage.getName();
                    }
                }

                URL url = new URL(new ServiceCall(context).getPictureUloadURL(companyServerName));

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                // Each part follows the same layout: "--boundary" and CRLF, the header lines, a
                // blank line, the value, then CRLF.
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\"; filename=\"" + fileName + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: image/jpeg " + lineEnd);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // For a file stream, available() reports the bytes left, so reading proceeds in
                // chunks. Example: a 2.5 MiB file is read as 1 MiB, 1 MiB and 0.5 MiB. available()
                // then returns 0, the read length becomes 0, read returns 0 and the loop stops. An
                // empty file writes no bytes.
                int bytesAvailable = fileInputStream.available();

                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                // read image
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                // Closes the file part before the text fields begin.
                outputStream.writeBytes(lineEnd);
                fileInputStream.close();

                //timestamp
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"timestring\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(timestamp);
                outputStream.writeBytes(lineEnd);

                //logid
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"log_id\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                // Sends the resolved logid, which may be empty after the fallback above.
                outputStream.writeBytes( logid + "");

                CommonMethod.printLog(context,"Log id -u "+lastEventdata.getLogId());

                outputStream.writeBytes(lineEnd);

                //employee no
                CommonMethod.printLog(context, "ImageResponseOnlineuu  "
                        + employeeNumber);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"employee_number\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                // A null value from user info makes writeBytes throw. The catch below turns that
                // into a result of -1, and the same holds for the other identity fields.
                outputStream.writeBytes(employeeNumber);
                outputStream.writeBytes(lineEnd);

                CommonMethod.printLog(context, "ImageResponseOnlineii  "
                        + employeeNumber);
                //mdid
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"md_id\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(md_id);
                outputStream.writeBytes(lineEnd);

                //regpin
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"reg_pin\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(reg_pin);
                outputStream.writeBytes(lineEnd);

                //phone number
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"phone_number\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(phone_number);
                outputStream.writeBytes(lineEnd);

                //country code
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"country_code\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(countrycode);
                outputStream.writeBytes(lineEnd);

                //nkey
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"nkey\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                // The nkey value comes from CommonMethod at send time, not from a field of this
                // class.
                outputStream.writeBytes(CommonMethod.getnKey(context));
                outputStream.writeBytes(lineEnd);

                //image type
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"image_type\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                // Carries the type string given to the constructor. onPostExecute compares it with
                // camera, gallery and signature, and treats anything else as audio.
                outputStream.writeBytes(imageType);
                outputStream.writeBytes(lineEnd);

                // closing boundary of the POST data
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                // The first getResponseCode call sends the request and reads the status. Later
                // calls return that same status, and getInputStream throws for error statuses,
                // which leads to the catch.
                CommonMethod.printLog(context, "ImageResponseOnline   sss" + connection.getResponseCode());

                connection.getResponseCode();
                InputStream responseStream = connection.getInputStream();

                String response = convertStreamToString(responseStream);


                fileInputStream.close();
                responseStream.close();

                outputStream.flush();
                outputStream.close();
                // The response must be JSON whose tsm_response field parses as an integer. For
                // example, {"tsm_response":"3"} gives 3, and anything else throws and leaves -1.
                JSONObject imageRespObj = new JSONObject(response);
                CommonMethod.printLog(context, "ImageResponseOnline 432" + response);

                result = Integer.parseInt(imageRespObj.getString("tsm_response"));
                CommonMethod.printLog(context, "ImageResponseOnline" + response);

            } catch (Exception ex) {
                ex.printStackTrace();
                CommonMethod.printLog(context, "ImageResponseOnline exce" + ex.getMessage());
            } finally {
                // Runs on every exit so the file handle is closed and the connection is released
                // even after an exception.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }


        }
        return result;
    }

    /**
     * Joins the lines without separators. For example, a body split over two lines "{\"a\":" and
     * "1}" becomes one JSON string. An IOException part way through returns the text read so far,
     * and the stream is closed in every case.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "ImageResponseOnline ioexce" + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Runs on the main thread with doInBackground's result. The result is unboxed, so only the
     * four integer cases below are possible: 0, 1, 3 and everything else.
     */
    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);
        if (result == 0) {
            if (imageType.equalsIgnoreCase("camera") || imageType.equalsIgnoreCase("gallery")) {
                Toast.makeText(context,context.getString(R.string.image_uploaded_successfully), Toast.LENGTH_SHORT).show();
                // Deletes both the compressed copy and the source once the server accepts the
                // upload. Audio passes savedImage twice, and the second delete simply returns
                // false.
                DeleteFiles(context, compressedImage, savedImage);
            } else if (imageType.equalsIgnoreCase("signature")) {
                Toast.makeText(context, context.getString(R.string.signature_uploaded_successfully), Toast.LENGTH_SHORT).show();
                DeleteFiles(context, compressedImage, savedImage);
            } else {
                Toast.makeText(context, context.getString(R.string.audio_uploaded_successfully), Toast.LENGTH_SHORT).show();
                DeleteFiles(context, savedImage, savedImage);
            }
            editor.putBoolean("Files_Available", false);
            editor.apply();
            if(isSwitch){
                editor.putBoolean("pout_file_uploaded", true);
                editor.putBoolean("file_uploaded", false);
            }else {
                sqLiteAdapter = SQLiteAdapter.getInstance(context);
                LogEventData lastEventdata = sqLiteAdapter.getLastEvent();
                LastCheckPointData lastCheckPointData = sqLiteAdapter.getCheckPointLastEvent();
                // file_uploaded is set only when the uploaded logid matches the latest punch event
                // or the latest checkpoint event.
                if(logid.equals(lastEventdata.getLogId()) || logid.equals(lastCheckPointData.getLogId())){
                    editor.putBoolean("file_uploaded", true);
                }
                editor.putBoolean("pout_file_uploaded", true);
            }
        } else if(result == 1) {
            if (imageType.equalsIgnoreCase("camera") || imageType.equalsIgnoreCase("gallery")) {
                Toast.makeText(context, context.getString(R.string.img_uploading_failed), Toast.LENGTH_SHORT).show();
            } else if (imageType.equalsIgnoreCase("signature")) {
                Toast.makeText(context, context.getString(R.string.signature_upload_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.audio_uploading_failed), Toast.LENGTH_SHORT).show();
            }
            editor.putBoolean("Files_Available", false);
        }else if(result == 3) {
            if(isSwitch) {
                editor.putBoolean("pout_file_uploaded", true);
                editor.putBoolean("file_uploaded", false);
            }else{
                editor.putBoolean("file_uploaded", true);
                editor.putBoolean("pout_file_uploaded", true);
            }
            editor.apply();
            editor.putBoolean("Files_Available", false);
            editor.apply();
            Toast.makeText(context, context.getString(R.string.attachment_already_attached_for_shift), Toast.LENGTH_SHORT).show();
        } else {
            String punchStatus;
            SQLiteAdapter databaseReference = SQLiteAdapter.getInstance(context);
            appSession.setOnlineStatus(2);
            ArrayList<LogData> unsyncLogData = databaseReference.getUnSyncLogData();
            LogEventData lastEventdata = databaseReference.getLastEvent();
            LastCheckPointData lastCheckPointData = databaseReference.getCheckPointLastEvent();
            if(isSwitch) {
                editor.putBoolean("pout_file_uploaded", true);
                editor.putBoolean("file_uploaded", false);
                editor.apply();
                CommonMethod.printLog(context, "is switch issue11"+isSwitch);
            }else{
                sqLiteAdapter = SQLiteAdapter.getInstance(context);
                // file_uploaded is set only when the upload's timestamp matches the latest punch
                // or checkpoint event time.
                if(timestamp.equals(lastEventdata.getDate_time()) ||
                        timestamp.equals(lastCheckPointData.getDate_time())){
                    editor.putBoolean("file_uploaded", true);
                    CommonMethod.printLog(context, "resutltt"+result+"    "+timestamp+"  "+lastEventdata.getDate_time());
                }
                editor.putBoolean("pout_file_uploaded", true);
                editor.apply();
            }
            // Any status other than exactly "LOG IN" is recorded as a logout. Both values are
            // URL-encoded, with %20 standing for a space.
            if (lastEventdata.getPunched_status().equals("LOG IN")) {
                punchStatus = "Log%20in";
            } else {
                punchStatus = "Log%20out";
            }
            // Rows are inserted only when the queue read at the start of this branch was empty, so
            // a pending log row is never duplicated here. A checkpoint upload queues a check-out
            // row with the checkpoint's own log id.
            if (isFromCheckPoint) {
                if (unsyncLogData.size() == 0) {
                    databaseReference.insertLogData(CommonMethod.getOnlineLogData(lastCheckPointData.getJob_number(), lastCheckPointData.getTask_number(), "", "",
                            "Check%20out", timestamp, Navigation_drawer.gps_signal, "", "", "", lastCheckPointData.getLogId(), lastCheckPointData.getIsLoneworker(), localAppSettings));
                    CommonMethod.printLog(context, "Checkpoint last log data"+ lastCheckPointData.getDate_time());
                }
            } else {

                if (unsyncLogData.size() == 0) {
                    databaseReference.insertLogData(CommonMethod.getOnlineLogData(lastEventdata.getJob_number(), lastEventdata.getTask_number(), "", "",
                            punchStatus, timestamp, Navigation_drawer.gps_signal, "", "", "", logid, lastEventdata.getIsLoneworker(), localAppSettings));
                    CommonMethod.printLog(context, "Last Log id  logid "+logid+"   time    timest"+timestamp+"  swit"+isSwitch);
                }
                CommonMethod.printLog(context, "Last Log id else  logid "+logid+" timest"+timestamp+"  swit"+isSwitch+"  size  "+unsyncLogData.size()+"   jobno");

            }
            // Stores the file name, type, logid, audio path and app version against the timestamp
            // so the file can be sent later.
            int version = CommonMethod.getVersion(context);
            databaseReference.updateImagePath(timestamp, imagepath, imageType, logid, audioPath,version+"");
            if (imageType.equalsIgnoreCase("camera") || imageType.equalsIgnoreCase("gallery")) {
                Toast.makeText(context, context.getString(R.string.images_stored_successfully), Toast.LENGTH_SHORT).show();
            } else if (imageType.equalsIgnoreCase("signature")) {
                Toast.makeText(context,context.getString(R.string.signature_Stored_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.audio_store_succes), Toast.LENGTH_SHORT).show();
            }
            // Marks that a stored file is waiting to be uploaded.
            editor.putBoolean("Files_Available", true);

        }
        // Commits whatever the chosen branch put without applying, such as the Files_Available
        // write for result 1.
        editor.apply();
    }

    /**
     * Builds the task for an image taken from the image picker. Compression reads the fixed file
     * files/Images/ plus HomeFragment.TEMP_FILE_NAME, so that file needs to be in place before
     * this constructor runs. The resulting copy uses the same size and quality settings as the
     * bitmap constructor.
     */
    public UploadFilerToServerAsync(Context context, Uri uri, String imageType,
                                    LastLogCompleteListener lastLogCompleteListener,
                                    String logid, String timestamp, boolean isSwitch, boolean isFromCheckPoint, String appSettings) {
        this.context = context;
        this.fileuri = uri;
        this.imageType = imageType;
        this.logid = logid;
        thisObject = this;
        this.isSwitch = isSwitch;
        this.timestamp = timestamp;
        this.localAppSettings = appSettings;
        this.isFromCheckPoint = isFromCheckPoint;

        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();


       savedImage = new File(context.getFilesDir() + "/Images/"+ HomeFragment.TEMP_FILE_NAME);

        // Launch Compression
        try {
            compressedImage = new Compressor(context)
                    .setMaxWidth(720)
                    .setMaxHeight(900)
                    .setQuality(80)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(context.getFilesDir().getAbsolutePath())
                    .compressToFile(savedImage);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure compressedImage stays null, and imagepath is left unset.
            CommonMethod.printLog(context,"compressed image error:"+e.getMessage());

        }
        if (compressedImage != null){
            imagepath = compressedImage.getName();
        }

        appSession = new AppSession(context);
        this.lastlogCompleteListener = lastLogCompleteListener;
    }

    /**
     * Builds the task for an audio recording. No compression is done: savedImage points at files/
     * plus HomeFragment.TEMP_FILE_NAME_TIME plus "AudioRecording.aac", and that file is uploaded
     * as it is.
     */
    public UploadFilerToServerAsync(Context context, String audioPath,
                                    String imageType,
                                    LastLogCompleteListener lastLogCompleteListener,
                                    String logid, String timestamp, boolean isSwitch, boolean isFromCheckPoint, String appSettings) {
        this.context = context;
        this.audioPath = audioPath;
        this.imageType = imageType;
        this.logid = logid;
        thisObject = this;
        this.isFromCheckPoint = isFromCheckPoint;
        this.isSwitch = isSwitch;
        this.timestamp = timestamp;
        this.localAppSettings = appSettings;

        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        savedImage = new File(context.getFilesDir() + "/" + HomeFragment.TEMP_FILE_NAME_TIME + "AudioRecording.aac");

        appSession = new AppSession(context);
        this.lastlogCompleteListener = lastLogCompleteListener;
        if (savedImage != null){
            imagepath = savedImage.getName();
        }

    }


    /**
     * Returns a new file path under files/Images, creating the directory when needed, or null if
     * the directory cannot be made. Names have one-second resolution, so two calls within the same
     * second give the same path, and Locale.US keeps the digits ASCII on every device.
     */
    private File getOutputMediaFile() {
        // make a new "Images" directory inside the app's files directory
        File mediaStorageDir = new File(context.getFilesDir() + "/Images");

        // if this folder does not exist
        if (!mediaStorageDir.exists()) {
            // if you cannot make this folder return
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // take the current timeStamp
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
        // and make a media file:
        mImageName = "MI_" + timeStamp + ".jpg";

        File mediaFile = new File(context.getFilesDir() + "/Images/" + mImageName);

        // return the file
        return mediaFile;
    }

    /**
     * Writes the bitmap as a quality-50 JPEG to a new file under files/Images. If the write fails,
     * including with OutOfMemoryError, the stack trace is printed and the File is still returned.
     */
    private File storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            int quality = 50;
            image.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return pictureFile;
    }

    /**
     * Deletes both files and ignores the boolean results, so a missing file does not stop the
     * other deletion.
     */
    public void DeleteFiles(Context context, File originalFile, File sourceFile) {
        File file = new File(originalFile.getAbsolutePath());
        File sssFile = new File(sourceFile.getAbsolutePath());
        file.delete();
        sssFile.delete();
    }

    /**
     * Timeout fallback. Flags and online status are updated for every upload type, and the file
     * is stored for the offline upload as onPostExecute stores it after a failed upload.
     */
    protected void cancel() {
        SQLiteAdapter databaseReference = SQLiteAdapter.getInstance(context);
        if(isSwitch){
            editor.putBoolean("pout_file_uploaded", true);
            editor.putBoolean("file_uploaded", false);
            editor.apply();
        }else {
            sqLiteAdapter = SQLiteAdapter.getInstance(context);
            LogEventData lastEventdata = sqLiteAdapter.getLastEvent();
            // Here file_uploaded is set only on a match with the latest punch event time; the
            // checkpoint time is not compared.
            if(timestamp.equals(lastEventdata.getDate_time())){
                editor.putBoolean("file_uploaded", true);
            }
            editor.putBoolean("pout_file_uploaded", true);
            editor.apply();
            CommonMethod.printLog(context, "is switch issue12"+isSwitch);

        }
        // Marks the session offline before the file is queued.
        appSession.setOnlineStatus(2);
        ArrayList<LogData> unsyncLogData = databaseReference.getUnSyncLogData();
        LogEventData lastEventdata = databaseReference.getLastEvent();
        LastCheckPointData lastCheckPointData = databaseReference.getCheckPointLastEvent();
        // As in onPostExecute, every status other than "LOG IN" is stored as a URL-encoded logout.
        if (lastEventdata.getPunched_status().equals("LOG IN")) {
            logInOut = "Log%20in";
        } else {
            logInOut = "Log%20out";
        }

        // The checkpoint path can add up to three rows: a check-out row when the queue read above
        // was empty, a punch row with the last notes when none exists yet for this timestamp, and
        // another punch row when the queue is still empty after those two steps.
        if (isFromCheckPoint) {
            if (unsyncLogData.size() == 0) {
                databaseReference.insertLogData(CommonMethod.getOnlineLogData(lastCheckPointData.getJob_number(), lastCheckPointData.getTask_number(), "", "",
                        "Check%20out", timestamp, Navigation_drawer.gps_signal, "", "", "", lastCheckPointData.getLogId(), lastCheckPointData.getIsLoneworker(), localAppSettings));
                CommonMethod.printLog(context, "Checkpoint last log data"+ lastCheckPointData.getDate_time());
            }

            // checkOfflineLog is asked whether a row already exists for this timestamp, so
            // repeated timeouts do not add a second row with the same time.
            if (!databaseReference.checkOfflineLog(timestamp)){
                databaseReference.insertLogData(
                        CommonMethod.getOnlineLogData(lastEventdata.getJob_number(), lastEventdata.getTask_number(),
                                "", lastEventdata.getLastNotes(), logInOut, timestamp, Navigation_drawer.gps_signal,
                                "", "","",logid, lastEventdata.getIsLoneworker(),""));
                CommonMethod.printLog(context, "Last Log id1"+timestamp);
            }
            int version = CommonMethod.getVersion(context);
            databaseReference.updateImagePath(timestamp, imagepath, imageType, logid, audioPath,version+"");
            CommonMethod.printLog(context, "Last Log id2"+unsyncLogData.size());

            // The queue is read again here, so rows inserted above are counted.
            if (databaseReference.getUnSyncLogData().size() == 0) {
                databaseReference.insertLogData(
                        CommonMethod.getOnlineLogData(lastEventdata.getJob_number(), lastEventdata.getTask_number(),
                                "", "", logInOut, timestamp, Navigation_drawer.gps_signal,
                                "", "","",
                                logid, lastEventdata.getIsLoneworker(), localAppSettings));
                CommonMethod.printLog(context, "Last Log id1"+timestamp);
                int version1 = CommonMethod.getVersion(context);
                databaseReference.updateImagePath(timestamp, imagepath, imageType, logid, audioPath,version1+"");
            }

            CommonMethod.printLog(context, "FILEnAMEeeeeeeeeeeeeeeeEEEEEEEE"+imagepath);
            CommonMethod.printLog(context, "Last Time"+lastEventdata.getDate_time());
            CommonMethod.printLog(context, "LastStatusTime"+timestamp+"   "+lastEventdata.getDate_time());
            CommonMethod.printLog(context, "Last Log id"+logid);

            // Only the checkpoint path shows a stored message. The non-checkpoint path below
            // records the file without a toast.
            if (imageType.equalsIgnoreCase("camera") || imageType.equalsIgnoreCase("gallery")) {
                Toast.makeText(context, context.getString(R.string.img_stored_succes), Toast.LENGTH_SHORT).show();
            } else if (imageType.equalsIgnoreCase("signature")) {
                Toast.makeText(context, context.getString(R.string.signature_Stored_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.audio_store_succes), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Non-checkpoint timeouts queue a punch row only when the queue read above was empty,
            // then always store the file details.
            if (unsyncLogData.size() == 0) {
                databaseReference.insertLogData(CommonMethod.getOnlineLogData(lastEventdata.getJob_number(), lastEventdata.getTask_number(), "", "",
                        logInOut, timestamp, Navigation_drawer.gps_signal, "", "", "", logid, lastEventdata.getIsLoneworker(), localAppSettings));
            }
            databaseReference.updateImagePath(timestamp, imagepath, imageType, logid, audioPath, CommonMethod.getVersion(context) + "");
        }
        // Marks that a stored file is waiting to be uploaded.
        editor.putBoolean("Files_Available", true);
        editor.apply();
    }

    /**
     * Runs on the main thread before doInBackground, so the CountDownTimer is created on a thread
     * that has a Looper.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // cancels the upload if it has not finished after 12 seconds
        new CountDownTimer(12000, 12000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // After onPostExecute completes the status becomes FINISHED, so a finished upload
                // is left alone. Only a pending or still-running task is cut off.
                if (thisObject.getStatus() == AsyncTask.Status.RUNNING
                        || thisObject.getStatus() == AsyncTask.Status.PENDING) {
                    // cancel(true) interrupts the worker and makes AsyncTask call onCancelled
                    // instead of onPostExecute, so the result branches above do not also run.
                    thisObject.cancel(true);
                    // The no-argument overload defined above records the file for offline upload
                    // and updates the flags.
                    thisObject.cancel();
                }
            }
        }.start();
    }
}
